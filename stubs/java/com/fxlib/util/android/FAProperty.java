// Stand-in for the outside utility library com.fxlib.util: reads key=value files from the app's assets.
package com.fxlib.util.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class FAProperty {
	/** The value of key in the UTF-8 key=value asset file, def when the file or the key is missing. */
	public static String getString(Context context, String file, String key, String def) {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open(file)) {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			return def;
		}
		return properties.getProperty(key, def);
	}
}
