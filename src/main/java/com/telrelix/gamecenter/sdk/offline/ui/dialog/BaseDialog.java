/*
 * Base for the SDK's code-built dialogs. The constructor records the screen size and a scale from
 * the design width, and getWidth uses that scale to convert design pixels to screen pixels.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

/**
 * SDK对话框的基类：屏幕尺寸，以及按设计稿宽度换算的缩放比例
 */
public class BaseDialog extends Dialog {

	/** 设计稿宽度：竖屏480，横屏1280 */
	private static final int DESIGN_WIDTH_PORTRAIT = 480;
	private static final int DESIGN_WIDTH_LANDSCAPE = 1280;

	protected Context context = null;
	protected int width;
	protected int height;
	/** 屏幕宽度与设计稿宽度之比，图片和尺寸都按它缩放 */
	protected float scale;
	protected SDKDrawableUtil util = null;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Portrait means width < height, so a square screen counts as landscape. For example, a
		// landscape screen 1920 wide gives 1.5, so getWidth(40) is 60.
		scale = (float) width / (width < height ? DESIGN_WIDTH_PORTRAIT : DESIGN_WIDTH_LANDSCAPE);
		util = SDKDrawableUtil.getInstance(context);
	}

	/**
	 * 设计稿上的像素换算为屏幕像素，例如竖屏720宽时 getWidth(40) 为60
	 */
	public int getWidth(int designPx) {
		return Math.round(designPx * scale);
	}

	/**
	 * 边距、留白的换算，与getWidth相同
	 */
	public int adapterWidth(int designPx) {
		return getWidth(designPx);
	}
}
