/*
 * Callback that receives the position of the clicked list row.
 */
package com.app.wyyj.utils;

/**
 * 列表某行被点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
