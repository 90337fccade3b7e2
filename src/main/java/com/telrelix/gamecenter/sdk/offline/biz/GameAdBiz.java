/*
 * Keeps a list of ad entries and caches them as a JSON array string under "init_ad" in the
 * "init_ad_file" preferences. loadNetData fetches the array from PlaneBiz.getAdList, caches it,
 * builds the list and prefetches images; getLocalData rebuilds the list from the cache. checkData
 * sends a validation message for each type-6 ad, and isShowAd receives the answers, removing
 * rejected ads from the list and the cache. showInitAd filters the ads by time since registration
 * and by the total paid, then shows them in GameAdNewDialog.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdNewDialog;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据的加载与显示
 */
public class GameAdBiz {

	private static GameAdBiz instance = null;
	private ArrayList<AdData> dataList = null;
	private Context context = null;
	private ImageDownloader downloader = null;
	private SharedPreferences spf = null;
	/**
	 * Rejected ads waiting for removal; they are flushed only after isCheckEnd is true.
	 */
	private ArrayList<AdData> tmp = new ArrayList<AdData>();
	/**
	 * Becomes true inside checkData's loop when the last entry is visited. Rejections that arrive
	 * while it is false stay in tmp until a later rejection arrives.
	 */
	private boolean isCheckEnd = false;

	private GameAdBiz(Context context) {
		this.context = context;
		spf = this.context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
	}

	public static GameAdBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameAdBiz(context);
		}
		return instance;
	}

	/**
	 * Requires a non-null dataList and creates a new ImageDownloader on each call.
	 */
	private void loadPic() {
		// dataList 图片加载
		downloader = new ImageDownloader(context);
		for (AdData data : dataList) {
			downloader.getPic(data.getImage());
		}
	}

	/**
	 * 从unity获取用户是否可以付费
	 */
	public void checkData() {
		try {
			// Falls back to the cache when the list is empty, e.g. after a restart.
			if (dataList == null || dataList.size() == 0) {
				getLocalData();
			}
			if (dataList != null && dataList.size() > 0) {
				isCheckEnd = false;
				int size = dataList.size();
				for (int i = 0; i < size; i++) {
					AdData ad = dataList.get(i);
					// Set before the last ad's message is sent; with 3 ads, i == 2 sets it.
					if (i == size - 1) {
						isCheckEnd = true;
					}
					if (ad.getType() == 6) {
						if (!"".equals(ad.getValidate())) {
							// The payload is "validate|id|isShowAd", and the answer is expected
							// back through isShowAd.
							SingleAPI.sendMessageToUnity("IsCanDoCharge",
									ad.getValidate() + "|" + ad.getId() + "|"
											+ "isShowAd");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取广告数据列表
	 */
	public ArrayList<AdData> getDataList() {
		return dataList;
	}

	/**
	 * 从本地存储读取广告数据
	 */
	public void getLocalData() {
		try {
			// An empty cache sets the list to null, while "[]" leaves the current list unchanged.
			// Each AdData receives its position in the array as its index.
			String json = spf.getString("init_ad", "");
			if ("".equals(json)) {
				dataList = null;
			} else {
				JSONArray array = new JSONArray(json);
				if (array != null && array.length() > 0) {
					dataList = new ArrayList<AdData>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json2 = array.getJSONObject(i);
						AdData data = new AdData(i, json2);
						dataList.add(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
		}
	}

	/**
	 * 从unity获取广告可否显示的结果，不可显示的广告从列表和本地存储中移除
	 * 
	 * @param adId
	 *            type=6的广告时广告id
	 * @param isShow
	 *            广告是否可否显示
	 */
	public synchronized void isShowAd(int adId, boolean isShow) {
		// Only rejections act; isShow == true does nothing. Only the first ad with a matching id
		// is queued.
		if (!isShow) {
			if (dataList == null || dataList.size() == 0) {
				getLocalData();
			}
			if (dataList != null && dataList.size() > 0) {
				for (AdData ad : dataList) {
					if (ad.getId() == adId) {
						tmp.add(ad);
						break;
					}
				}
				if (isCheckEnd && tmp != null && tmp.size() > 0) {
					dataList.removeAll(tmp);
					tmp.clear();
					// The cache is rewritten from the remaining list via AdData.adToJson,
					// replacing the raw server array.
					String json = new AdData().adToJson(dataList);
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("init_ad", json);
					editor.commit();
				}
			}
		}
	}

	/**
	 * 从接口请求广告数据并保存到本地
	 */
	public void loadNetData() {
		try {
			PlaneBiz biz = new PlaneBiz(context);
			JSONArray array = biz.getAdList();
			if (array != null && array.length() > 0) {
				dataList = new ArrayList<AdData>();
				SharedPreferences.Editor editor = spf.edit();
				// The raw array is cached before parsing, so a later parse error leaves the full
				// array in the cache while dataList becomes null.
				editor.putString("init_ad", array.toString());
				editor.commit();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					AdData data = new AdData(i, json);
					dataList.add(data);
				}
				if (dataList.size() > 0) {
					loadPic();
				}
			} else {
				// A null or empty response clears both the cache and the list.
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("init_ad", "");
				editor.commit();
				dataList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
		}
	}

	/**
	 * 按注册时长和充值金额筛选广告并弹出广告对话框
	 */
	public void showInitAd() {
		try {
			// Seconds since registration. An ad with payTime 3 needs time >= 259200.
			long time = System.currentTimeMillis() / 1000
					- Global.regTime;
			ArrayList<AdData> dataList2 = GameAdBiz.getInstance(
					Global.gameContext).getDataList();
			if (dataList2 != null && dataList2.size() > 0) {
				// 判断时间和充值金额，再弹出广告对话框
				ArrayList<AdData> byPayData = new ArrayList<AdData>();
				for (AdData data : dataList2) {
					if (time >= data.getPayTime() * 24 * 60 * 60) {
						// A negative pay means the ad is only for users who have paid nothing; 0
						// means everyone; a positive pay needs totalPrice >= pay, e.g. pay 30 with
						// totalPrice 50 shows it.
						if (data.getPay() < 0) {
							if (Global.totalPrice <= 0) {
								byPayData.add(data);
							}
						} else if (data.getPay() == 0) {
							byPayData.add(data);
						} else {
							if (Global.totalPrice >= data.getPay()) {
								byPayData.add(data);
							}
						}
					}
				}
				if (byPayData != null && byPayData.size() > 0) {
					// Renumbers the filtered ads 0..n-1 so their indexes match their positions in
					// the dialog's list.
					for (int i = 0; i < byPayData.size(); i++) {
						byPayData.get(i).setIndex(i);
					}
					new GameAdNewDialog(Global.gameContext, byPayData).show();
				}
			} else {
				// Same filter, applied to the list reloaded from the cache.
				getInstance(Global.gameContext).getLocalData();
				ArrayList<AdData> dataList3 = GameAdBiz
						.getInstance(Global.gameContext).getDataList();
				if (dataList3 != null && dataList3.size() > 0) {
					// 判断时间和充值金额，再弹出广告对话框
					ArrayList<AdData> byPayData = new ArrayList<AdData>();
					for (AdData data : dataList3) {
						if (time >= data.getPayTime() * 24 * 60 * 60) {
							if (data.getPay() < 0) {
								if (Global.totalPrice <= 0) {
									byPayData.add(data);
								}
							} else if (data.getPay() == 0) {
								byPayData.add(data);
							} else {
								if (Global.totalPrice >= data.getPay()) {
									byPayData.add(data);
								}
							}
						}
					}
					if (byPayData != null && byPayData.size() > 0) {
						for (int i = 0; i < byPayData.size(); i++) {
							byPayData.get(i).setIndex(i);
						}
						new GameAdNewDialog(Global.gameContext, byPayData)
								.show();
					}
				} else {
					// Used only when neither memory nor the cache holds any ad.
					SdkAPI.showInitAdByPositionT(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
