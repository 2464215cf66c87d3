/*
 * Bundles a YueKeActEvnentBean with a RecommendTeacherBean so that both travel as one object; both
 * are stored as passed, without copies or checks.
 */
package com.app.wyyj.event;

import com.app.wyyj.bean.RecommendTeacherBean;

public class PayEvent {

    private YueKeActEvnentBean yueKeActEvnentBean;
    private RecommendTeacherBean recommendTeacherBean;

    /**
     * Leaves both fields null; fill them through the setters before any receiver reads them.
     */
    public PayEvent() {
    }

    /**
     * Either argument may be null, and nothing here rejects it.
     */
    public PayEvent(YueKeActEvnentBean yueKeActEvnentBean, RecommendTeacherBean recommendTeacherBean) {

        this.yueKeActEvnentBean = yueKeActEvnentBean;
        this.recommendTeacherBean = recommendTeacherBean;
    }

    public YueKeActEvnentBean getYueKeActEvnentBean() {
        return yueKeActEvnentBean;
    }

    public void setYueKeActEvnentBean(YueKeActEvnentBean yueKeActEvnentBean) {
        this.yueKeActEvnentBean = yueKeActEvnentBean;
    }

    public RecommendTeacherBean getRecommendTeacherBean() {
        return recommendTeacherBean;
    }

    public void setRecommendTeacherBean(RecommendTeacherBean recommendTeacherBean) {
        this.recommendTeacherBean = recommendTeacherBean;
    }
}
