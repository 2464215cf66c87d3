package com.app.wyyj.presenter.pres;

/**
 * 个人信息: 头像, 性别, 职业, 生日, 城市, 注册保存, 修改保存, 回填
 */
public interface IpersonalInfoPres {
    void setHead();

    void setSex();

    void setJob();

    void setBirth();

    void setCity();

    void save();

    void updatePersonalInfo();

    void initPageDefaultData();
}
