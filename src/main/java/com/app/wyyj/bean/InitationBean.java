/*
 * Holds one invitation code as a string, with a plain getter and setter; the code reads null until
 * it is set.
 */
package com.app.wyyj.bean;

public class InitationBean {
    private String invitation_code;

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }
}
