/*
 * Model contract that requests a verification code for a given phone number.
 */
package com.app.wyyj.model.pres;

public interface IRegisterModelPres {
    void getAuthCode(String phoneNum);
}
