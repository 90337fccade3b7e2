// Stand-in for the outside utility library com.fxlib.util: looks up the app's resources by name.
package com.fxlib.util.android;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class FAResource {
	/** The drawable resource called name, def when there is none. */
	public static Drawable getDrawable(Context context, String name, Drawable def) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? def : context.getResources().getDrawable(id, null);
	}
}
