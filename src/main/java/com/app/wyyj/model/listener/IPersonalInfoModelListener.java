/*
 * Callback for the personal-info model. registerMessage reports the submit outcome as a numeric
 * state plus a text for display, the same shape as authCodeMsg in the other listeners.
 */
package com.app.wyyj.model.listener;

import com.app.wyyj.view.pickerView.JsonBean;

import java.util.ArrayList;
import java.util.List;

public interface IPersonalInfoModelListener {
    /**
     * 获取城市3级联动数据
     */
    void setPickerCityData(ArrayList<JsonBean> jsonBean, ArrayList<ArrayList<String>> options1Items, ArrayList<ArrayList<ArrayList<String>>> options2Items);

    /**
     * 获取职务选择
     */
    void setPickerJobData(List<String> jobData);

    /**
     * 个人信息提交回调
     */
    void registerMessage(int state, String text);
}
