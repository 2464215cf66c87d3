/*
 * Main screen: opens city selection for a code and reports the title's location text.
 */
package com.app.wyyj.activity.view;

public interface IMainView {
    void openCityActivity(String code);
    String getTitleLocationText();
}
