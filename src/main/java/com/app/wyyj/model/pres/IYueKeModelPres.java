/*
 * Model contract for class-hour options, booking conditions, teacher lookup and starting a
 * booking.
 */
package com.app.wyyj.model.pres;

import java.util.Map;

public interface IYueKeModelPres {
    void getKeShiData();

    void getYueKeCondition();

    void getRangeTeacher(Map<String, String> map);

    void startYueKe(Map<String, String> map);
}
