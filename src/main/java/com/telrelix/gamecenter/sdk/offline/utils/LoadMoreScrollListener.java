/*
 * Runs a load-more callback when a list stops scrolling with its last row in view, reading the row
 * count from the rank adapter; nothing happens while the callback is null.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.telrelix.gamecenter.sdk.offline.ui.adapter.RankListAdapter;

/**
 * 列表停在最后一行时加载更多（loadMore）；loadMore为null时列表没有更多可加载
 */
public class LoadMoreScrollListener implements OnScrollListener {

	private Runnable loadMore = null;
	private RankListAdapter adapter = null;

	public LoadMoreScrollListener(Runnable loadMore, RankListAdapter adapter) {
		this.loadMore = loadMore;
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only once scrolling has come to rest, not on each scroll frame. With a 20-row
		// adapter, the last visible position must reach 19.
		if (loadMore != null && scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() >= adapter.getCount() - 1) {
			loadMore.run();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
