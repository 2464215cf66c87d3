/*
 * YueKeModelImpl calls setKeShiData synchronously and the other three methods on the main thread.
 * It passes null to modelStartYueKe when the booking request fails.
 */
package com.app.wyyj.model.listener;

import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeacherRangeBean;
import com.app.wyyj.bean.YueKeConditionBean;
import com.app.wyyj.event.YueKeActEvnentBean;

import java.util.List;

public interface IYueKeModelListener {
    void setKeShiData(List<String> keshi_title);

    void setCondition(BaseBean<YueKeConditionBean> conditionData);

    void modelRangeTeacher(List<TeacherRangeBean> teacherRangeBean);

    void modelStartYueKe(BaseBean<YueKeActEvnentBean> data);
}
