/*
 * Two states for a list load, REFRESH or LOADMORE, and no other.
 */
package com.app.wyyj.enmu;

public enum ListViewDataState {
    REFRESH, LOADMORE
}
