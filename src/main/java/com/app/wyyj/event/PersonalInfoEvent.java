/*
 * One boolean flag that stays false unless setHomePageCome(true) is called.
 */
package com.app.wyyj.event;

public class PersonalInfoEvent {
    private boolean isHomePageCome;

    public boolean isHomePageCome() {
        return isHomePageCome;
    }

    public void setHomePageCome(boolean homePageCome) {
        isHomePageCome = homePageCome;
    }
}
