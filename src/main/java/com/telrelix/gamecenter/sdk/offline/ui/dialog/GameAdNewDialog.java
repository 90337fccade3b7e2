/*
 * Full-screen translucent dialog that lists ad images in a scroll view under a close button. show
 * first shows the dialog and then builds the content. One background thread fetches each image
 * through ImageDownloader in list order and posts it to its ImageView on the UI thread.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

/**
 * 广告对话框：依次显示每条广告的图片，上方有关闭按钮
 */
public class GameAdNewDialog extends BaseDialog {

	private ArrayList<AdData> adList = null;

	public GameAdNewDialog(Context context, ArrayList<AdData> adList) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.adList = adList;
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);

		Button btnClose = new Button(context);
		btnClose.setText("关闭");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.RIGHT;
		root.addView(btnClose, closeParams);

		LinearLayout adLayout = new LinearLayout(context);
		adLayout.setOrientation(LinearLayout.VERTICAL);
		// One ImageView per ad is created before any image arrives, so index i of images matches
		// adList.get(i).
		final ImageView[] images = new ImageView[adList.size()];
		for (int i = 0; i < images.length; i++) {
			images[i] = new ImageView(context);
			images[i].setAdjustViewBounds(true);
			// Each view is 400 design pixels wide with adjustViewBounds, so its height follows the
			// image's aspect ratio; a failed image leaves an empty view.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(400), LayoutParams.WRAP_CONTENT);
			params.setMargins(0, getWidth(10), 0, getWidth(10));
			adLayout.addView(images[i], params);
		}
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(adLayout);
		root.addView(scrollView);
		setContentView(root);

		// 图片通常已由GameAdBiz缓存，未缓存时在工作线程下载
		final ImageDownloader downloader = new ImageDownloader(context);
		new Thread() {
			public void run() {
				// Images load one after another, so a slow download delays all later ones.
				for (int i = 0; i < images.length; i++) {
					final ImageView iv = images[i];
					final Bitmap bmp = downloader.getPic(adList.get(i).getImage());
					if (bmp != null) {
						// Views may only be changed on the UI thread, so the bitmap is set through
						// iv.post.
						iv.post(new Runnable() {
							public void run() {
								iv.setImageBitmap(bmp);
							}
						});
					}
				}
			};
		}.start();
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show, so each call to show rebuilds the content and starts a new
		// loading thread.
		initView();
	}
}
