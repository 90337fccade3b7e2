/*
 * Shows a full-screen translucent leaderboard dialog. show() builds the view tree and then starts
 * a background thread that fetches the ranking list for the type given at construction. The first
 * entry of that list is split off as the player's own rank, and the remaining entries feed the
 * list adapter. The worker thread reports back through mHandler, which updates the loading
 * indicator and, on success, binds the list and the rank line. listView, tvMyRank, tvLoading and
 * ivLoading are created by initView and used by the handler, so initView has to run before
 * loadData.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.biz.RankBiz;
import com.telrelix.gamecenter.sdk.offline.models.Rank;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.RankListAdapter;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;

import java.util.ArrayList;

/**
 * 排行榜弹出框
 */

public class RankListDialog extends BaseDialog{
	/**
	 * Message codes posted by the loading thread and dispatched in mHandler; the two values only
	 * need to differ.
	 */
	private static final int LOAD_RANK_LIST_SUCCESS = 1;
	
	private static final int LOAD_RANK_LIST_FAILED = 2;
	
	private ListView listView = null;
	
	/**
	 * Filled by the worker thread with every fetched entry except the first; showData reads it
	 * after the success message arrives.
	 */
	private ArrayList<Rank> rankList = null;
	
	/**
	 * The first entry of the fetched list, taken as the viewer's own rank. It is set only when the
	 * list is non-empty, which is the only case that leads to showData.
	 */
	private Rank myRank = null;
	
	private ImageView ivLoading = null;
	
	private TextView tvLoading = null;
	
	private TextView tvMyRank = null;
	
	private RankListAdapter adapter = null;
	
	/**
	 * Ranking kind passed straight to RankBiz.getRankList; this class does not interpret it.
	 */
	private int type;
	
	/**
	 * Created during construction with the no-argument Handler constructor, so it is bound to the
	 * Looper of the thread that builds the dialog. handleMessage runs on that thread, which lets
	 * it update views the worker thread must not touch.
	 */
	private Handler mHandler =  new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_RANK_LIST_SUCCESS:
				// showData runs first so the list and rank text are bound before the loading text
				// is hidden. The image drawable is cleared rather than the view removed, so the
				// loading container stays in place but shows nothing.
				showData();
				tvLoading.setVisibility(View.GONE);
				ivLoading.setImageDrawable(null);
				break;
			case LOAD_RANK_LIST_FAILED:
				// On failure the loading text stays visible and shows an error message. Nothing
				// retries, and the list is left without an adapter.
				tvLoading.setText("加载失败，请退出重试");
				tvLoading.setVisibility(View.VISIBLE);
				ivLoading.setImageDrawable(null);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Only stores type; no views exist until show() calls initView.
	 */
	public RankListDialog(Context context,int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.type = type;
	}
	
	/**
	 * Builds one of two nearly identical trees: portrait when width is less than height, otherwise
	 * landscape, so a square screen takes the landscape branch. Each tree nests a centred panel
	 * with a title bar at the top and a bottom bar holding tvMyRank. Between them sits a container
	 * with the list and the centred loading indicator.
	 */
	private void initView(){
		if(width < height){
			RelativeLayout root = new RelativeLayout(context);
			root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			final RelativeLayout rootView = new RelativeLayout(context);
			// Portrait panel size, e.g. width 720 and height 1280 give 720*437/480 = 655 (integer
			// division drops the .5) by 1280*3/4 = 960.
			LayoutParams rootParams = new LayoutParams(width*437/480, height*3/4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootView.setLayoutParams(rootParams);
			rootView.setPadding(0, 0, 0, 0);
			rootView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg.png"));
			
			RelativeLayout titleLayout = new RelativeLayout(context);
			titleLayout.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			// The ids set here and below (title 0x1017, bottom bar 0x4009, loading image 0x5010)
			// are what the ABOVE, BELOW and RIGHT_OF rules refer to. Changing an id without its
			// matching rule breaks the placement.
			titleLayout.setId(0x1017);
			LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLayout.setLayoutParams(titleParams);
			titleLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",scale));
			
			TextView tvTitle = new TextView(context);
			tvTitle.setText("排行榜");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);
			
			RelativeLayout listViewLayout = new RelativeLayout(context);
			LayoutParams listViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Keeps the list container between the title bar and the bottom bar. The rules resolve
			// against siblings in rootView, so the container may be added before them.
			listViewLayoutParams.addRule(RelativeLayout.ABOVE, 0x4009);
			listViewLayoutParams.addRule(RelativeLayout.BELOW, 0x1017);
			// Only the portrait layout indents the list from the left; the landscape branch sets
			// no margin.
			listViewLayoutParams.setMargins(adapterWidth(40), 0, 0, 0);
			listViewLayout.setId(0x100B);
			listViewLayout.setLayoutParams(listViewLayoutParams);
			
			LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(listViewParams);
			
			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setId(0x4009);
			LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			bottomLayout.setLayoutParams(bottomParams);
			bottomLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg.png",scale));
			
			LinearLayout.LayoutParams myRankParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			myRankParams.setMargins(adapterWidth(30), adapterWidth(30), 0, 0);
			
			tvMyRank = new TextView(context);
			tvMyRank.setTextColor(Color.WHITE);
			tvMyRank.getPaint().setFakeBoldText(true);
			tvMyRank.setLayoutParams(myRankParams);
			
			RelativeLayout loadingView = new RelativeLayout(context);
			LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingView.setLayoutParams(loadingParams);
			
			ivLoading = new ImageView(context);
			ivLoading.setId(0x5010);
			LayoutParams ivLoadingParams = new LayoutParams(getWidth(100), getWidth(100));
			// This image shows until the handler clears it on success or failure.
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			LayoutParams tvLoadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Places the loading text to the right of ivLoading by its id.
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			titleLayout.addView(tvTitle);
			bottomLayout.addView(tvMyRank);
			listViewLayout.addView(listView);
			loadingView.addView(ivLoading);
			loadingView.addView(tvLoading);
			// loadingView is added after the list, so it is drawn on top of the list in the same
			// container.
			listViewLayout.addView(loadingView);
			rootView.addView(listViewLayout);
			rootView.addView(titleLayout);
			rootView.addView(bottomLayout);
			root.addView(rootView);
			
			this.setContentView(root);
		}else{
			// Same structure and ids as the portrait branch; only the panel size, the background
			// images and the list's left margin differ.
			RelativeLayout root = new RelativeLayout(context);
			// Landscape panel size, e.g. 1280 by 720 gives 1280*1020/1280 = 1020 by 720*3/4 = 540.
			root.setLayoutParams(new LayoutParams(width*1020/1280, height*3/4));
			
			final RelativeLayout rootView = new RelativeLayout(context);
			LayoutParams rootParams = new LayoutParams(width*1020/1280, height*3/4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootView.setLayoutParams(rootParams);
			rootView.setPadding(0, 0, 0, 0);
			rootView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg_landscape.png"));
			
			RelativeLayout titleLayout = new RelativeLayout(context);
			titleLayout.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			titleLayout.setId(0x1017);
			LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLayout.setLayoutParams(titleParams);
			titleLayout.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png",scale));
			
			TextView tvTitle = new TextView(context);
			tvTitle.setText("排行榜");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);
			
			RelativeLayout listViewLayout = new RelativeLayout(context);
			LayoutParams listViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			listViewLayoutParams.addRule(RelativeLayout.ABOVE, 0x4009);
			listViewLayoutParams.addRule(RelativeLayout.BELOW, 0x1017);
			listViewLayout.setId(0x100B);
			listViewLayout.setLayoutParams(listViewLayoutParams);
			
			LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(listViewParams);
			
			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setId(0x4009);
			LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			bottomLayout.setLayoutParams(bottomParams);
			bottomLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg_landscape.png",scale));
			
			LinearLayout.LayoutParams myRankParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			myRankParams.setMargins(adapterWidth(30), adapterWidth(30), 0, 0);
			
			tvMyRank = new TextView(context);
			tvMyRank.setTextColor(Color.WHITE);
			tvMyRank.getPaint().setFakeBoldText(true);
			tvMyRank.setLayoutParams(myRankParams);
			
			RelativeLayout loadingView = new RelativeLayout(context);
			LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingView.setLayoutParams(loadingParams);
			
			ivLoading = new ImageView(context);
			ivLoading.setId(0x5010);
			LayoutParams ivLoadingParams = new LayoutParams(getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			LayoutParams tvLoadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			titleLayout.addView(tvTitle);
			bottomLayout.addView(tvMyRank);
			listViewLayout.addView(listView);
			loadingView.addView(ivLoading);
			loadingView.addView(tvLoading);
			listViewLayout.addView(loadingView);
			rootView.addView(listViewLayout);
			rootView.addView(titleLayout);
			rootView.addView(bottomLayout);
			root.addView(rootView);
			
			this.setContentView(root);
		}
		
	}
	
	/**
	 * Each call starts a new thread for the fetch. A null or empty result posts the failure
	 * message. Otherwise entry 0 is removed from rankList and kept as myRank before the success
	 * message is sent, so the adapter never sees it. For example, 4 fetched entries leave 3 in the
	 * list.
	 */
	private void loadData() {
		new Thread(){
			public void run() {
				rankList = RankBiz.getInstance().getRankList(type);
				if(rankList != null && rankList.size() > 0){
					myRank = rankList.get(0);
					rankList.remove(0);
					mHandler.sendEmptyMessage(LOAD_RANK_LIST_SUCCESS);
				}else{
					mHandler.sendEmptyMessage(LOAD_RANK_LIST_FAILED);
				}
			};
		}.start();
	}
	
	/**
	 * Runs on the handler's thread after a success message, so rankList and myRank are both set.
	 * The same LoadMoreScrollListener is registered on the list and also passed to the adapter
	 * together with the list. A rank number of 0 is displayed as 9999+, and any other value as is,
	 * e.g. 42 shows 我的排名：42.
	 */
	private void showData(){
		adapter = new RankListAdapter(context, rankList);
		LoadMoreScrollListener l = new LoadMoreScrollListener(null, adapter);
		listView.setOnScrollListener(l);
		adapter.setUser(listView,l);
		listView.setAdapter(adapter);
		if(myRank.getRankNum() == 0){
			tvMyRank.setText("我的排名：9999+");
		}else{
			tvMyRank.setText("我的排名："+myRank.getRankNum());
		}
	}

	/**
	 * The dialog is shown before its content is built. Any exception from setting the window
	 * background, from initView, or from starting loadData is printed, and the dialog is
	 * dismissed. Exceptions thrown inside the worker thread are not caught here.
	 */
	@Override
	public void show() {
		super.show();
		try {
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			initView();
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

}
