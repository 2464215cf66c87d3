/*
 * Login screen: gives the phone number and password both as strings and as the EditText fields
 * themselves.
 */
package com.app.wyyj.activity.view;

import android.widget.EditText;

public interface ILoginView extends BaseProgress{
    String getPhoneNum();
    String getPwd();
    EditText getEdtPwd();
    EditText getEdtUserName();
    void showText(String text);
    void loginSucess();
}
