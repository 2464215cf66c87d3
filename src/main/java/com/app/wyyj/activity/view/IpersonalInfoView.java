/*
 * Personal info form used for editing a profile and after registration. Getters return the city,
 * names, sex, birth date, job and head image file, and setters fill them. openCamera and openAlbum
 * pick a head image, and getRegisterEventBean carries the registration data. The form ends in
 * updateInfoSucess or registerSuccess.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.event.RegisterEventBean;

import java.io.File;

public interface IpersonalInfoView extends BaseProgress{
    String getCity();
    String getNickName();
    void setNickName(String nickName);
    String getRealName();
    void setRealName(String realName);
    String getSex();
    void setSexText(String sex);
    String getBirth();
    void setBirthText(String birth);
    String getJob();
    void setJobText(String job);
    void setCityText(String city);
    File getHeadFile();
    void setHeadImg(String headImg);
    void updateInfoSucess();
    void showText(String text);
    void openCamera();
    void openAlbum();
    void hideKeyBord();

    RegisterEventBean getRegisterEventBean();
    void registerSuccess();
}
