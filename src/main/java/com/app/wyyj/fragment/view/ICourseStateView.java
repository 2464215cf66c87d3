/*
 * Screen contract for one course order: it takes order details, tip text and success callbacks for
 * start, cancel, end and comment, and supplies the order ID and evaluation score and text.
 */
package com.app.wyyj.fragment.view;

import com.app.wyyj.activity.view.BaseProgress;
import com.app.wyyj.bean.OrderDetailsBean;

public interface ICourseStateView extends BaseProgress {
    void setOrderData(OrderDetailsBean data);

    String getOrderID();

    void startClassSucess();

    void cancelOrderSucess();

    void cancelClassSucess();

    void endClassSucess();

    void orderCommentSucess();

    void showText(String tip);

    String getEvaluteScore();

    String getEvaluteConetnt();
}
