/*
 * Eight void, no-argument actions; their results must reach the view another way.
 */
package com.app.wyyj.presenter.pres;

/**
 * 约课页的操作
 */
public interface IYueKePres {
    void setYueKe();

    void setKeShi();

    void setStudyAddr();

    void setTeacherLevel();

    void setCourse();

    void startYueKe();

    void getRangeTeacher();

    void studyAddr();
}
