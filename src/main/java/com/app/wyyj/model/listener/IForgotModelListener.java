/*
 * Callback for the reset result and for the verification-code request outcome.
 */
package com.app.wyyj.model.listener;

import com.app.wyyj.bean.BaseBean;

public interface IForgotModelListener {
    void setForgotPwdBean(BaseBean bean);

    void authCodeMsg(int state, String text);
}
