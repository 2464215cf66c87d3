/*
 * Model contract that starts a login with a phone number and password.
 */
package com.app.wyyj.model.pres;

public interface ILoginModelPre {
    void startLogin(String phoneNum, String pwd);
}
