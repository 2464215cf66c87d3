/*
 * Shows and hides a progress indicator; many of the view interfaces here extend it.
 */
package com.app.wyyj.activity.view;

public interface BaseProgress {
    void showProgress();

    void dismissProgress();
}
