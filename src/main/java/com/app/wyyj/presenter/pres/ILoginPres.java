package com.app.wyyj.presenter.pres;

/**
 * 登录: 校验输入并登录
 */
public interface ILoginPres {
    void login();
}
