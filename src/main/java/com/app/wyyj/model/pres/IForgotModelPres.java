/*
 * Model contract for submitting the reset form and requesting a verification code.
 */
package com.app.wyyj.model.pres;

import java.util.Map;

public interface IForgotModelPres {
    void submit(Map<String, String> stringStringMap);

    void getAuthCode(String phoneNum);
}
