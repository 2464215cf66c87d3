/*
 * Password reset form: gives the phone, auth code and both password entries, and receives button
 * text, messages and success.
 */
package com.app.wyyj.activity.view;

public interface IForgotView {
    String getPhoneNum();
    String getAuthCode();
    String getPwd0();
    String getPwd1();
    void setAuthCodeText(String text, boolean b);
    void showText(String text);
    void forgotSucess();
}
