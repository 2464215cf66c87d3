/*
 * RefreshBase specialised for a ListView it creates itself, so the list takes no attributes from
 * the layout.
 */
package com.torvero.android.yst.libs.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView，布局里按类名使用
 */
public class ListViewEx extends RefreshBase<ListView> {

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		// Ready when the list is empty, or when its first item is showing with its top not above
		// the top padding, meaning the list is scrolled fully to the top.
		ListView lv = getRefreshableView();
		return lv.getChildCount() == 0 || (lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}
}
