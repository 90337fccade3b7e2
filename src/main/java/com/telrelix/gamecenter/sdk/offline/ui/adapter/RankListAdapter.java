/*
 * Shows a Rank list as rows of three white text columns built in code, reusing rows that the
 * ListView recycles. The list is kept by reference, so a caller can append to it and then call
 * notifyDataSetChanged.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.models.Rank;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;

import java.util.ArrayList;

/**
 * 排行榜的行：名次、昵称、分数
 */
public class RankListAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<Rank> rankList = null;

	public RankListAdapter(Context context, ArrayList<Rank> rankList) {
		this.context = context;
		this.rankList = rankList;
	}

	/**
	 * 把列表的滚动交给listener（滚到底时加载更多）
	 */
	public void setUser(ListView listView, LoadMoreScrollListener l) {
		// Only installs the scroll listener; the adapter does not load more rows itself.
		listView.setOnScrollListener(l);
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Rank getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when rows are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is one this method built, so the cast and the three children hold.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < 3; i++) {
				TextView tv = new TextView(context);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(16);
				tv.setGravity(i == 1 ? Gravity.LEFT : Gravity.CENTER);
				// Width 0 with weights 1, 2, 1 splits the row's width, e.g. a 480 px row gives
				// rank 120, nickname 240 and score 120.
				row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 1 ? 2 : 1));
			}
		}
		Rank rank = getItem(position);
		((TextView) row.getChildAt(0)).setText(String.valueOf(rank.rankNum));
		((TextView) row.getChildAt(1)).setText(rank.nickname);
		((TextView) row.getChildAt(2)).setText(String.valueOf(rank.score));
		return row;
	}
}
