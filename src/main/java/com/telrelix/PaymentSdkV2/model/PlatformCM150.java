/*
 * Adapts the payment flow to the GameInterface billing library. onCreate starts a MyDataObserver
 * that later fills in the charge rules, then initializes GameInterface on the UI thread. pay
 * builds two numeric strings from registration age, user id, map id and channel id, packs them
 * through getcmdata, and hands them with the charge point's platIndex to GameInterface.doBilling.
 * Results go back through the PaymentCallback with 100 for success and 102 for cancel. Several
 * fields are static, so their values persist between pay calls, and pay reports device and rule
 * data to a server at most once per pay date.
 */
package com.telrelix.PaymentSdkV2.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.fxlib.util.FJHttp;
import com.fxlib.util.android.FALog;
import com.fxlib.util.android.FAProperty;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.use.bwc.LogFace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import lmt.com.dataprocess.MyDataObserver;

import org.json.JSONObject;

public class PlatformCM150 extends PlatformAdapter {

	/**
	 * Whole days between PaymentJoy.regtime and Constants.DATATIME, recomputed at the start of
	 * each pay.
	 */
	private static long daynum;

	/**
	 * Both rule strings stay null until the observer started in onCreate calls onDataGet; the
	 * daily report in pay reads them.
	 */
	private String ChargeRule;//在onCreate中得到
	private String SdkPaytypesRule;//在onCreate中得到
	private String telnum="";
	private String mapid="";
	private String disableBwc="";
	private static String yunweiUid="";
	
	private static String inof1="";
	private static String inof2="";
    
	/**
	 * Lazily opened "payment_logo" preferences holding the last pay date for which the report was
	 * sent.
	 */
	public static SharedPreferences pre=null;
	
	/**
	 * Shared result of getcid; when parsing fails it keeps its previous value, which starts as
	 * this default.
	 */
	public  static String cmcid="1234";
	
	/**
	 * Parses both strings as yyyy-MM-dd and divides the millisecond gap by one day, truncating
	 * toward zero; two dates a week apart give 7, an end before the begin gives a negative count,
	 * and an unparsable string yields 0.
	 */
	public static long getDaySub(String beginDateStr,String endDateStr){
	       long day=0;
	       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	       Date beginDate;
	       Date endDate;
	        try {
	          beginDate= format.parse(beginDateStr);
	          endDate= format.parse(endDateStr);
	          day=(endDate.getTime()-beginDate.getTime())/(24*60*60*1000);
	      } catch (ParseException e) {
	              e.printStackTrace();
	        }
	   return day;
	   }
	
	public static String getcid(String cid){
		try{
			// With a nonzero first digit it keeps characters 0 and 3 plus everything from index 5,
			// so "123456789" becomes "146789"; with first digit 0 it keeps indices 3 to 6, so
			// "0123456789" becomes "3456". A non-digit first character or a too-short string is
			// caught and leaves cmcid unchanged.
			if(Integer.parseInt(cid.substring(0, 1))>0){
				cmcid=cid.substring(0, 1)+cid.substring(3,4)+cid.substring(5);
				Log.e("Payment", "channnid"+cid);
			}else{
				cmcid=cid.substring(3, 7);
				Log.e("Payment", "channnid"+cid);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cmcid;
	}

    /**
     * Left-pads s to 5 and s2 to 11 characters with zeros and joins them, so "42" and "123" give
     * "00042" + "00000000123"; longer inputs are kept whole.
     */
    public String getReserve(String s,String s2)
    {
        int len = 5-s.length();
        for(int i=0;i<len;i++)
        {
            s = "0"+s;
        }
        int len2 = 11-s2.length();
        for(int i=0;i<len2;i++)
        {
            s2 = "0"+s2;
        }
        return s+s2;
    }
	/**
	 * Loads the native library megjb into the process; System.loadLibrary throws
	 * UnsatisfiedLinkError if it cannot be found.
	 */
	public static void onCreateOfApplication(Context app) {
		 System.loadLibrary("megjb");
	}
	 @Override
	    public void onCreate(final PaymentCallback callback) {
	    	
	        try {
        			// Throws ClassNotFoundException when the observer library is absent, which
        			// skips initialization and leaves callback uncalled.
        			Class.forName("lmt.com.dataprocess.MyDataObserver");   //测试sdk是否导入
        			new MyDataObserver(getActivity()) {
        				
        				@Override
        				public void onDataGet(String chargeRule, String sdkPaytypesRule) {
        					ChargeRule=chargeRule;
        					SdkPaytypesRule=sdkPaytypesRule;
        					
        				}
        			}.startWatch();
	        	// Reads the tel key from payment_res/tel.txt, falling back to the given default.
	        	final String tel = FAProperty.getString(getActivity(), "payment_res/tel.txt", "tel", "4001234567"); // 获取cmcc电话
	        	// GameInterface is initialized on the UI thread, and success (100) is reported
	        	// only after that call returns.
	        	getActivity().runOnUiThread(new Runnable() {
        			
        			@Override
        			public void run() {
        		        GameInterface.initializeApp(getActivity(),null,null, tel,null,null);//初始化接口 
        		        FALog.i("444444");
        		        callback.onCallback(100, "CM初始化成功", null);
                        FALog.i("初始化CM成功");
        			}
        		});
			} catch (Exception e) {
                 FALog.i("初始化CM失败");
				e.printStackTrace();
			}
			
	    }

	@Override
	public boolean isMusicOn() {
		FALog.i("isMusicOn:" + GameInterface.isMusicEnabled());
		return GameInterface.isMusicEnabled();
	}

	/**
	 * Opens the more-games view on the UI thread and reports 100 as soon as the call returns, not
	 * when the user leaves that view.
	 */
	@Override
	public void moreGame(final PaymentCallback callback) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				final String channelId = getPaymentMap().get("CHANNEL_ID");
				GameInterface.viewMoreGames(getActivity());
				callback.onCallback(100, "成功调用更新游戏接口", null);
			}
		});
	}

	@Override
	protected void pay(final PaymentCallback callback) {
		
		String gameid=  (String) getPaymentMap().get("GAME_ID");
		
		FALog.i("daynum"+PaymentJoy.regtime);
		FALog.i("daynum"+Constants.DATATIME);
		 daynum=getDaySub(PaymentJoy.regtime, Constants.DATATIME);
		FALog.i("daynum"+daynum);
		
		String shiyongqixian;
		// Buckets the registration age into one character: 0 to 6 days keep their own digit, 7 to
		// 29 give "7", 30 to 60 give "8" and anything above gives "9", so 45 days yields "8".
		if(Integer.parseInt(String.valueOf(daynum))<=6){
			shiyongqixian=String.valueOf(daynum);

		}else if(Integer.parseInt(String.valueOf(daynum))>=7&&Integer.parseInt(String.valueOf(daynum))<=29){
			shiyongqixian="7";
		}else if((Integer.parseInt(String.valueOf(daynum))>=30)&&(Integer.parseInt(String.valueOf(daynum))<=60)){
			shiyongqixian="8";
		}else {
			shiyongqixian="9";
		}
		FALog.i("daynum"+daynum);
		
		telnum = GetNice.get1(getActivity());
		
		// A one-character map id is padded to two, so "3" becomes "03".
		if(PaymentJoy.Mapid.length()==1){
			mapid="0"+PaymentJoy.Mapid;
		}else{
			mapid=PaymentJoy.Mapid;	
		}
		// Showaddhint true gives "0", false gives "1".
		if(PaymentJoy.Showaddhint){
			disableBwc="0";
		}else{
			disableBwc="1";
		}
		
		// In debug builds, or when SdkAPI is missing or throws, the uid is fixed at ten ones;
		// otherwise the SdkAPI uid is left-padded with zeros to ten characters.
		try {
			if (FALog.DEBUG) {
				yunweiUid = "1111111111";
			} else {
				Class.forName("com.telrelix.gamecenter.sdk.offline.api.SdkAPI");//运维SDK
				yunweiUid = SdkAPI.getUid();
				int len = 10-yunweiUid.length();
				for(int i=0;i<len;i++){
					yunweiUid = "0"+yunweiUid;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			yunweiUid = "1111111111";
		}
		
		// The int 1 concatenated with strings gives a leading "1", so parsing in getcmdata drops
		// none of the following zeros; disableBwc "1", period "7", uid "0000012345" and map "03"
		// give "117000001234503".
		inof1=1+disableBwc+shiyongqixian+yunweiUid+mapid;//计费代码接口字符串1
		// cmcid is overwritten here before inof2 is built, so the static field holds the channel
		// value of the latest pay call.
		cmcid=getcid(PaymentJoy.getcid());
		inof2=telnum+cmcid;//计费代码接口字符串2
		
		FALog.i("inof1"+inof1);
		FALog.i("inof2"+inof2);
		
		if(pre==null){
			pre=getActivity().getSharedPreferences("payment_logo", Context.MODE_PRIVATE);
		}
		String paydate=PaymentConfig.getpaydate();
		// Runs the report only when the stored PayTime differs from the current pay date and the
		// device is online; the date is stored before the thread starts, so a failed request is
		// not retried for that date.
		if(!pre.getString("PayTime", "0").equals(PaymentConfig.getpaydate())){
			if(PaymentJoy.IsHaveInternet(getActivity())){
				
				pre.edit().putString("PayTime", paydate).commit();
				Thread th=new Thread(new Runnable() {
					
					@Override
					public void run() {
						try{
							TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
							String imsi = tm.getSubscriberId();
							String imei = tm.getDeviceId();
							String iccid = tm.getSimSerialNumber();

							HashMap<String, String> startupParams = new HashMap<String, String>();
							startupParams.put("uid", yunweiUid);
							startupParams.put("gameid", PaymentJoy.getgameid());
							startupParams.put("channelid", PaymentJoy.getcid());					
							startupParams.put("imei", imei);
							startupParams.put("imsi", imsi);
							startupParams.put("iccid", iccid);
							// Depends on onDataGet having already supplied ChargeRule; if it is
							// still null the trim throws, the catch swallows it and that date's
							// report is not sent.
							startupParams.put("chargeRule", ChargeRule.trim());
							startupParams.put("sdkpaytypesRule", SdkPaytypesRule);		
							startupParams.put("versionCode", String.valueOf(PaymentConfig.getVersion(getActivity())));
							FJHttp.request(URLConfig.ROOT + "/game/addLog",startupParams, "post");
						}catch(Exception e){
							e.printStackTrace();
						}
						
						
					}
				});
				th.start();
			}
			
			
		}
		
		final String chargeIndex = (String) getPaymentMap().get("CHARGE_POINT");
		// The charge point must exist in the config, because wx is used without a null check; its
		// platIndex is the billing code passed to doBilling.
		final JSONObject wx = getPaymentConfig().optJSONObject("charges." + "chargePoint_" + chargeIndex);
		final String platIndex = wx.optString("platIndex");
		final String goodsPrice = wx.optString("goodsPrice");
		
		try {
			// With ispaynew set, LogFace is logged once when Showaddhint is false and the flag is
			// then cleared, and not at all when Showaddhint is true; with ispaynew clear, every
			// pay logs. A missing LogFace class is caught and billing still proceeds.
			if(PaymentJoy.ispaynew==true){
				if(PaymentJoy.Showaddhint==false){
					Class.forName("com.use.bwc.LogFace");
					HashMap<String, String> bwcMap = new HashMap<String, String>();
					bwcMap.put("chargeid", chargeIndex);
					bwcMap.put("sdkId", "1");
					bwcMap.put("sdkChargeId", platIndex);
					LogFace.logE(getActivity(), bwcMap);	
					PaymentJoy.ispaynew=false;
				}
				
			}else{
				Class.forName("com.use.bwc.LogFace");
				HashMap<String, String> bwcMap = new HashMap<String, String>();
				bwcMap.put("chargeid", chargeIndex);
				bwcMap.put("sdkId", "1");
				bwcMap.put("sdkChargeId", platIndex);
				LogFace.logE(getActivity(), bwcMap);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
        getActivity().runOnUiThread(new Runnable() {
			public void run() {
				GameInterface.doBilling(getActivity(), true, true, platIndex, getcmdata(inof1,inof2), new GameInterface.IPayCallback() {

		            @Override
		            public void onResult(int resultCode, String billingIndex, Object obj) {
		                FALog.D("resultCode=" + resultCode + ", billingIndex=" + billingIndex + ", obj=" + obj);

		                // Codes 1 and 2 count as purchased unless obj reads "10", which opens a
		                // CmDialog whose code 100 restarts pay from the beginning; any other
		                // result code reports 102 to the caller.
		                switch (resultCode) {
		                case 1:
		                case 2:

		                	String CODE_CM_FUND = "10";
	                        if (CODE_CM_FUND.equals(obj.toString())) {
	                            new CmDialog(getActivity(), null, new CmDialog.Callback() {
	                                @Override
	                                public void onCallback(int resultCode, String resultMessage, String resultData) {
	                                    FALog.D("code=" + resultCode + ", msg=" + resultMessage + ",json=" + resultData);  		                                

	                                    switch (resultCode) {
	                                    case 100:
	                                        pay(callback);
	                                        break;
	                                    }
	                                }
	                            }).show();
	                        } else {
			                	// The success data is JSON with chargeIndex and goodsPrice
			                	// inserted without quotes.
			                	callback.onCallback(100, "购买道具：["+billingIndex + "] 成功！", "{\"chargeIndex\":" + chargeIndex +",\"goodsPrice\":" +goodsPrice +"}");  		                	
	                        }
		                    break;

		                default:
		                	callback.onCallback(102, "购买道具：["+billingIndex + "] 取消！", null);
		                    break;
		                }
		            }
		        });
			}
		});
	}

	@Override
	public void exitGame(final PaymentCallback callback) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() { 
				GameInterface.exit(getActivity(), new GameInterface.GameExitCallback() {
		            @Override
		            public void onConfirmExit() { 
		                // Confirming exit finishes the activity and terminates the process with
		                // System.exit(0); cancelling reports 102.
		                getActivity().finish();
		                System.exit(0);
		                callback.onCallback(100, "成功退出", null);
		            }
		            @Override
		            public void onCancelExit() { 
		                callback.onCallback(102, "取消退出", null);
		            }
		        });
			}
		});
	}
	
	/**
	 * Parses each digit string as a long, which throws NumberFormatException for non-digits or
	 * values beyond the long range, then joins the two Base64.CompressNumber results produced with
	 * width argument 6.
	 */
	public String getcmdata(String ss,String ss2){
		long info1 = Long.parseLong(ss);
		long info2 = Long.parseLong(ss2);
		FALog.i(Base64.CompressNumber(info1,6));
		FALog.i(Base64.CompressNumber(info2,6));
		
		FALog.i("getcmdata:info1"+Base64.CompressNumber(info1,6));
		FALog.i("getcmdata:info2"+Base64.CompressNumber(info2,6));
		return ""+Base64.CompressNumber(info1,6)+Base64.CompressNumber(info2,6);
	}
}
