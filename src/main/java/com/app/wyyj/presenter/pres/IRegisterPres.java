package com.app.wyyj.presenter.pres;

/**
 * 注册第一步: 获取验证码, 下一步
 */
public interface IRegisterPres {
    void next();

    void getAuthCode();
}
