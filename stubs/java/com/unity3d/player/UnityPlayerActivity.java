// Stand-in for the Unity engine's activity (com.unity3d.player): its presence marks a Unity app.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
