/*
 * Registration form built on IForgotView's phone, code and password getters. It adds an invite
 * code, direct access to each EditText, and a hand-off of the registration data to the personal
 * info screen.
 */
package com.app.wyyj.activity.view;

import android.widget.EditText;

import com.app.wyyj.event.RegisterEventBean;

public interface IRegisterView extends IForgotView{
    String getInviteCode();

    EditText getEdtInviteCode();

    EditText getEdtPhoneNum();

    EditText getEdtAuthCode();
    EditText getEdtPwd0();

    EditText getEdtPwd1();
    void toPersonalInfoActivity(RegisterEventBean registerEventBean);
}
