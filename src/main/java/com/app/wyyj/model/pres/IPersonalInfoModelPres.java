/*
 * Model contract for the personal-info screen. The picker and submit calls return nothing and take
 * no callback. upLoadImg and updatePersonalInfo each take their own IModelDataResult, which
 * receives a wrapped list of strings or a wrapped user bean.
 */
package com.app.wyyj.model.pres;

import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.model.listener.IModelDataResult;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IPersonalInfoModelPres {
    /**
     * 获取城市3级联动数据
     */
    void getPickerCityData();

    /**
     * 获取职务选择
     */
    void getPickerJobData();

    /**
     * 配置完个人资料登陆和注册账号
     */
    void submit(RegisterEventBean event);

    void upLoadImg(File imgFile, IModelDataResult<BaseBean<List<String>>> callback);

    void updatePersonalInfo(Map<String, String> params, IModelDataResult<BaseBean<RgisterBean>> callback);

}
