/*
 * Loads images packaged on the class path, decodes them and can rescale them into Drawables tied
 * to the application's resources. One lazily created instance holds the application context. The
 * single-argument getDrawable passes scale 1, which skips rescaling.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 读取SDK打包在类路径中的图片，如 "assets/mail/draw_mail_bg.png"
 */
public class SDKDrawableUtil {

	private static final String TAG = "SDKDrawableUtil";
	private static SDKDrawableUtil instance = null;
	private Context mContext = null;

	private SDKDrawableUtil(Context context) {
		// Keeps the application context, not the caller's, so the shared instance does not hold on
		// to an activity.
		mContext = context.getApplicationContext();
	}

	public static SDKDrawableUtil getInstance(Context context) {
		// Later calls return the first instance, and their context argument goes unused.
		if (instance == null) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	/**
	 * @return 原尺寸的图片，找不到时为null
	 */
	public Drawable getDrawable(String path) {
		return getDrawable(path, 1f);
	}

	/**
	 * @return 按scale缩放后的图片，找不到时为null
	 */
	public Drawable getDrawable(String path, float scale) {
		try {
			// The leading slash makes the path start at the class path root instead of this
			// class's package.
			InputStream in = getClass().getResourceAsStream("/" + path);
			if (in == null) {
				Log.e(TAG, "no image " + path);
				return null;
			}
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return new BitmapDrawable(mContext.getResources(), getBitmap(bmp, scale));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}

	/**
	 * @return 宽高都乘以scale的图片（至少1像素）
	 */
	public Bitmap getBitmap(Bitmap bmp, float scale) {
		if (scale == 1f) {
			return bmp;
		}
		// Each side is rounded and then raised to at least 1 pixel. A 100x40 bitmap at scale 0.5
		// becomes 50x20. At scale 0.01 it becomes 1x1, because 40 * 0.01 = 0.4 rounds to 0 and is
		// then raised to 1.
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
	}
}
