package com.app.wyyj.presenter.pres;

/**
 * 找回/修改密码: 提交, 获取验证码
 */
public interface IForgotPres {
    void submit();

    void getAuthCode();
}
