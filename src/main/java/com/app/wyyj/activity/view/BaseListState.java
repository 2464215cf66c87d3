/*
 * Lets code that loads list data tell a list screen that its refresh or load-more pass has
 * finished.
 */
package com.app.wyyj.activity.view;

public interface BaseListState {
    void refreshComplete();
    void loadMoreComplete();
}
