/*
 * Builds a vertical demo screen in code with four stacked buttons inside a scroll view and calls
 * the offline friend API from them. onCreate stores the activity as mContext before init runs,
 * because init creates every view from that context. The register, upload and download buttons
 * each start a new thread for their FriendAPI call, so the call never runs on the UI thread.
 * Destroying the activity ends the whole process.
 */
package com.telrelix.gamecenter.sdk.offline.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;

public class TestActivity extends Activity {
	private LinearLayout content;
	private Context mContext = null;
	private ScrollView root = null;
	/**
	 * Shared by all four buttons: full width and height wrapped to the text, so they stack one
	 * under another inside content.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
		
	private void init() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView mTextView = new TextView(mContext);
		mTextView.setText(Html.fromHtml("<font color=\"#FFFFFF\">大家好</font>"));

		root = new ScrollView(mContext);
		LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the scroll view take the height the outer vertical layout has left over.
		sparam.weight = 1;
		root.setLayoutParams(sparam);

		// content is the ScrollView's child, and ScrollView is a FrameLayout, so content takes
		// FrameLayout params that fill it.
		FrameLayout.LayoutParams cparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(cparam);


		Button btnLogin = new Button(mContext);
		btnLogin.setText("登录");
		btnLogin.setLayoutParams(param);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		Button btnReg = new Button(mContext);
		btnReg.setText("注册");
		btnReg.setLayoutParams(param);
		btnReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(){

					@Override
					public void run() {
						// Registers a fixed test account name and password each time the button is
						// pressed.
						FriendAPI.reg("test123123123123", "123456");
					}
					
				}.start();
			}
		});
		
		Button btnUploadgIdData = new Button(mContext);
		btnUploadgIdData.setText("上传数据");
		btnUploadgIdData.setLayoutParams(param);
		btnUploadgIdData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(){

					@Override
					public void run() {
						// Saves an empty JSON object as the game data.
						FriendAPI.saveGameData("{}");
					}
					
				}.start();
			}
		});
		Button btnDownloadData = new Button(mContext);
		btnDownloadData.setText("下载数据");
		btnDownloadData.setLayoutParams(param);
		btnDownloadData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(){

					@Override
					public void run() {
						FriendAPI.getGameData();
					}
					
				}.start();
			}
		});
		
		// The order of these calls sets the top-to-bottom order of the buttons on screen.
		content.addView(btnLogin);
		content.addView(btnReg);
		content.addView(btnUploadgIdData);
		content.addView(btnDownloadData);
		root.addView(content);
		layout.addView(root);
		// The outer layout becomes the whole screen; the scroll view is its only child.
		setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.init();
	}

	@Override
	protected void onDestroy() {
		// Terminates the process, which also ends any API thread the buttons started.
		System.exit(0);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("debug", "onPause");
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
