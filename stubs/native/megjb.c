/* Stand-in for the billing SDK's native library (libmegjb): PlatformCM150 only loads it. */
