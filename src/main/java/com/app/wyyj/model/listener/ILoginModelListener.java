/*
 * Callback that receives the server's login response, wrapped with its state and message.
 */
package com.app.wyyj.model.listener;

import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.RgisterBean;

public interface ILoginModelListener {
    void loginResult(BaseBean<RgisterBean> bean);
}
