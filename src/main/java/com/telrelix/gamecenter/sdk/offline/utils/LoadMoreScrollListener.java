package com.telrelix.gamecenter.sdk.offline.utils;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.telrelix.gamecenter.sdk.offline.ui.adapter.RankListAdapter;

/**
 * 列表停在最后一行时让loader加载更多；loader为null时列表没有更多可加载
 */
public class LoadMoreScrollListener implements OnScrollListener {

	public interface Loader {
		void loadMore();
	}

	private Loader loader = null;
	private RankListAdapter adapter = null;

	public LoadMoreScrollListener(Loader loader, RankListAdapter adapter) {
		this.loader = loader;
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loader != null && scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() >= adapter.getCount() - 1) {
			loader.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
