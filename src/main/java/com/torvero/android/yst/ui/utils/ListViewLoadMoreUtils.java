/*
 * Adds a "load more" footer to a ListView and drives paging through a three-state machine. The
 * constructor inflates the footer, appends it to the list and registers itself as the list's
 * scroll listener. A load starts in one of two ways. The user can tap the footer, or, when
 * mAutoLoadMore is true, the list can come to rest with the footer as its last visible row. Either
 * way the state moves to LV_LOADING and onLoadMore is called. The caller must then call
 * onEndCurent to allow the next page, or onEndAll to remove the footer for good.
 */
package com.torvero.android.yst.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ToastUtils;

public class ListViewLoadMoreUtils implements AbsListView.OnScrollListener {
	private View mMoreView;
	
	private View layout_load_more;
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;

	/**
	 * LV_NORMAL allows a load, LV_LOADING blocks new loads until the caller reports back, and
	 * LV_OVER marks that nothing is left to load.
	 */
	private enum DListViewLoadingMore {
		LV_NORMAL, LV_LOADING, LV_OVER
	}

	DListViewLoadingMore mLoadingMoreState = DListViewLoadingMore.LV_NORMAL;
	Context context;
	ListView mListView;
	BaseAdapter mAdapter;
	public boolean mAutoLoadMore = true;

	public interface IListViewLoadMoreCallback {
		void onLoadMore();
	}

	IListViewLoadMoreCallback callback;
	/**
	 * List position of the last visible row, refreshed on every onScroll and read when scrolling
	 * stops.
	 */
	private int mLastItemIndex;

	public ListViewLoadMoreUtils(Context context, ListView vListView,
			BaseAdapter vAdapter, IListViewLoadMoreCallback callback) {
		this.context = context;
		mListView = vListView;
		mAdapter = vAdapter;
		this.callback = callback;
		initView();
		mListView.setOnScrollListener(this);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		mMoreView = inflater.inflate(ResUtils.getLayoutId(context, "yst_bar_load_more"),
				null);
		try {
			layout_load_more = (View) mMoreView
					.findViewById(ResUtils.getId(context, "layout_load_more"));
			tv_load_more = (TextView) mMoreView
					.findViewById(ResUtils.getId(context, "tv_load_more"));
			pb_load_progress = (ProgressBar) mMoreView
					.findViewById(ResUtils.getId(context, "pb_load_progress"));
			// Only the inner layout starts hidden; the footer row itself is still added, so an
			// automatic load can still fire and make it visible through the state update.
			layout_load_more.setVisibility(View.GONE);
			if (layout_load_more == null || tv_load_more == null
					|| pb_load_progress == null) {
				throw new Exception("layout_load_more id is not exists!");
			}
		} catch (Exception e) {
			Lg.error(e);
			ToastUtils.show(context, "yst_bar_load_more.xml 资源缺失!");
		}

		layout_load_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		// The footer goes after all adapter rows, which is why its position equals
		// mAdapter.getCount() in onScrollStateChanged when the list has no header views.
		mListView.addFooterView(mMoreView);
	}

	public void onEndCurent() {
		updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
	}

	public void onEndAll() {
		debug("____全部加载完成");
		updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);

		// Nulling mMoreView keeps a second onEndAll call from removing the footer again, and it
		// makes loadMore stay silent in LV_OVER.
		if (mMoreView != null) {
			mListView.removeFooterView(mMoreView);
			mMoreView = null;
			debug(">>>>>成功移除页脚>>>>>");
		}
	}

	private void loadMore() {
		// Only LV_NORMAL starts a load, so taps or scroll stops during a pending load never call
		// onLoadMore a second time.
		if (mLoadingMoreState == DListViewLoadingMore.LV_NORMAL) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
			callback.onLoadMore();
		} else if (mLoadingMoreState == DListViewLoadingMore.LV_LOADING) {
			Lg.error("还没加载完成,怎么又加载更多呢,检查代码逻辑是否正常!");
		} else if (mMoreView != null) {
			Lg.error("你都设置了没更多数据了哦,为何没异常页脚,检查代码逻辑是否正常!");
		}
	}

	private void updateLoadMoreViewState(DListViewLoadingMore state) {
		switch (state) {
		case LV_NORMAL:
			tv_load_more.setText("查看更多");
			pb_load_progress.setVisibility(View.GONE);
			layout_load_more.setVisibility(View.VISIBLE);
			break;
		case LV_LOADING:
			tv_load_more.setText("加载中...");
			pb_load_progress.setVisibility(View.VISIBLE);
			layout_load_more.setVisibility(View.VISIBLE);
			break;
		case LV_OVER:
			tv_load_more.setText("加载完毕");
			pb_load_progress.setVisibility(View.GONE);
			layout_load_more.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The state is stored after the views change, and a repeat of the current state is simply
		// applied again.
		mLoadingMoreState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Example: with 20 adapter items, firstVisibleItem 15 and visibleItemCount 6 give 15 +
			// 6 - 1 = 20, which equals the count, so the footer is the last visible row and a load
			// starts.
			if (mLastItemIndex == mAdapter.getCount() && callback != null
					&& mAutoLoadMore) {
				loadMore();
			}
		}
	}

	private void debug(String string) {
		Lg.debug(string);
	}

}
