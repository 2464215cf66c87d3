/*
 * Callback that reports a verification-code request outcome as a state and message.
 */
package com.app.wyyj.model.listener;

public interface IRegisterModeListener {
    void authCodeMsg(int state, String text);
}
