/*
 * Lets the user pick between two payment options, ivsms and ivwx, and reports the choice to the
 * CheckCodeListener as a boolean. show() builds the views in initView and then wires the clicks in
 * setFunction; that order is required because setFunction uses the views initView creates.
 * issmspay holds the current choice and starts as true. Tapping an option flips it and swaps the
 * images, and confirm passes it to onResult and dismisses. If either setup step throws, the dialog
 * is dismissed and onResult(false) is called.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;

/**
 * 充值对话框，用来显示微信充值和短信充值，默认为短信充值
 *
 */
public class RechargeDialog extends BaseDialog {

	/**
	 * Smaller of the screen's width and height, so the panel fits in either orientation.
	 */
	private int curWidth = 0;
	private ImageView ivConfirm = null;
	private ImageView ivwx = null;
	private ImageView ivsms= null;
	
	private Context mContext = null;
	private CheckCodeListener listener = null;
	
	/**
	 * true means ivsms is selected; the initial images set in initView match this default.
	 */
	private boolean issmspay = true;
	public RechargeDialog(Context context,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		this.listener = listener;
	}
	
	private void initView(){
		// For example, 1280x720 and 720x1280 both give curWidth 720.
		if(width>height){
			curWidth =height;
		}else{
			curWidth = width;
		}
		this.getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root=new RelativeLayout(mContext);
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
		RelativeLayout mailLayout = new RelativeLayout(mContext);
		// The panel is curWidth minus getWidth(40) wide and centred on the screen.
		RelativeLayout.LayoutParams mailParams = new RelativeLayout.LayoutParams(curWidth-getWidth(40),LayoutParams.WRAP_CONTENT);
		mailParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mailLayout.setLayoutParams(mailParams);
		
		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setId(0x1017);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",scale));
		
		TextView tvTitle = new TextView(mContext);
		LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle.setLayoutParams(tvTitleParams);
		tvTitle.setText("付费方式");
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.WHITE);
		
		RelativeLayout contentLayout = new RelativeLayout(mContext);
		// Content height is derived from width rather than curWidth, e.g. a width of 720 gives 480
		// and a width of 1280 gives 853.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width*2/3);
		contentParams.addRule(RelativeLayout.BELOW, 0x1017);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png",scale));
		
		LinearLayout buttonLayout = new LinearLayout(mContext);
		buttonLayout.setId(0x400C);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		buttonLayout.setLayoutParams(buttonLayoutParams);
		
		
		ivwx = new ImageView(mContext);
		LinearLayout.LayoutParams wxparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wxparams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivwx.setLayoutParams(wxparams);
		// ivwx starts with its _charge asset, while ivsms starts with its asset without _charge.
		// This is the same state the ivsms click sets.
		ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay_charge.png",scale));
		
		ivsms = new ImageView(mContext);
		LinearLayout.LayoutParams smsparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		smsparams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivsms.setLayoutParams(smsparams);
		ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay.png",scale));
		

		ivConfirm = new ImageView(mContext);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(confirmParams);
		// Margins are set on params that are already attached to ivConfirm. Because the view holds
		// the same object, they still take effect at layout.
		confirmParams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button.png",scale));
		
		
		titleLayout.addView(tvTitle);
		// Stacked top to bottom: ivsms, ivwx, then the confirm button.
		buttonLayout.addView(ivsms);
		buttonLayout.addView(ivwx);
		buttonLayout.addView(ivConfirm);
		contentLayout.addView(buttonLayout);
		mailLayout.addView(titleLayout);
		mailLayout.addView(contentLayout);
		root.addView(mailLayout);
		this.setContentView(root);
	}
	
	private void setFunction(){
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the current choice before dismissing: true for ivsms, false for ivwx.
				listener.onResult(issmspay);
				dismiss();
			}
			
		});
		ivsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option tap sets the choice, gives the chosen option its asset without
				// _charge and gives the other option its _charge asset. Repeated taps on the same
				// option just reapply the same state.
				issmspay = true;
				ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay.png",scale));
				ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay_charge.png",scale));
			}
		});
		ivwx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				issmspay = false;
				ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay_charge.png",scale));
				ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay.png",scale));
			}
		});
	}

	@Override
	public void show() {
		super.show();
		try {
			initView();
			setFunction();
		} catch (Exception e) {
			this.dismiss();
			// On setup failure the listener gets false, the same value a confirmed ivwx choice
			// produces.
			listener.onResult(false);
		}
		
	}
	
}
