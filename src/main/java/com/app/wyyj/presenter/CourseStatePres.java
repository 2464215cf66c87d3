/*
 * Presenter for the actions on one course order: loading details, starting and ending the class,
 * cancelling the order or the class, commenting, and cancelling an open class. The model-backed
 * actions show progress, call CourseStateModel with parameters from buildOrderParams or
 * buildOrderComment, and dismiss progress in their callback. A null reply shows a fixed failure
 * text. Otherwise the server message is shown, and the matching view success hook fires only when
 * the state is 1. cancelOpenClass instead calls the Retrofit service directly and gives feedback
 * by toast and view hook, with no progress shown.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.fragment.view.ICourseStateView;
import com.app.wyyj.model.CourseStateModel;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CourseStatePres {
    private Context context;
    private ICourseStateView view;
    private CourseStateModel model;

    public CourseStatePres(Context context, ICourseStateView view) {
        this.context = context;
        this.view = view;
        model = new CourseStateModel(this.context);
    }

    /**
     * 请求后台订单数据
     */
    public void getOrderDetails() {
        view.showProgress();
        model.getOrderDetailsData(buildOrderParams(), new IModelDataResult<BaseBean<OrderDetailsBean>>() {
            @Override
            public void result(BaseBean<OrderDetailsBean> data) {
                // A missing data field shows the server message; a null response shows the
                // generic text.
                if (data != null) {
                    if (data != null && data.getData() == null) {
                        view.showText(data.getMsg());
                    } else {
                        view.setOrderData(data.getData());
                    }
                } else {
                    view.showText("没有获取到数据");
                }
                view.dismissProgress();
            }
        });
    }

    /**
     * 开始上课
     */
    public void startClass() {
        view.showProgress();
        model.startClass(buildOrderParams(), new IModelDataResult<BaseBean>() {
            @Override
            public void result(BaseBean data) {
                // Progress is dismissed before branching, so a null reply also clears it. For
                // example, a reply with state 0 shows its message, startClassSucess is not called,
                // and the view changes only in its text.
                view.dismissProgress();
                if (data == null) {
                    view.showText("开始课程失败");
                } else {
                    view.showText(data.getMsg());
                    if (data.getState() == 1) {
                        view.startClassSucess();
                    }
                }
            }
        });
    }

    /**
     * 结束上课
     */
    public void endClass() {
        view.showProgress();
        model.endClass(buildOrderParams(), new IModelDataResult<BaseBean>() {
            @Override
            public void result(BaseBean data) {
                // Same pattern as startClass: any state other than 1 only shows the server's
                // message.
                view.dismissProgress();
                if (data == null) {
                    view.showText("结束课程失败");
                } else {
                    view.showText(data.getMsg());
                    if (data.getState() == 1) {
                        view.endClassSucess();
                    }
                }
            }
        });
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        view.showProgress();
        model.cancelOrder(buildOrderParams(), new IModelDataResult<BaseBean>() {
            @Override
            public void result(BaseBean data) {
                // Same pattern: cancelOrderSucess fires only for state 1, and a null reply shows
                // the fixed failure text.
                view.dismissProgress();
                if (data == null) {
                    view.showText("取消订单失败");
                } else {
                    view.showText(data.getMsg());
                    if (data.getState() == 1) {
                        view.cancelOrderSucess();
                    }
                }
            }
        });
    }

    /**
     * 退课
     */
    public void cancelClass() {
        view.showProgress();
        model.cancelClass(buildOrderParams(), new IModelDataResult<BaseBean>() {
            @Override
            public void result(BaseBean data) {
                // Same pattern: cancelClassSucess fires only for state 1, after the server message
                // is shown.
                view.dismissProgress();
                if (data == null) {
                    view.showText("取消订单失败");
                } else {
                    view.showText(data.getMsg());
                    if (data.getState() == 1) {
                        view.cancelClassSucess();
                    }
                }
            }
        });
    }

    /**
     * 评论
     */
    public void orderComment() {
        view.showProgress();
        // Uses buildOrderComment, so the view's score and content are sent along with id, token
        // and order_id.
        model.orderComment(buildOrderComment(), new IModelDataResult<BaseBean>() {
            @Override
            public void result(BaseBean data) {
                view.dismissProgress();
                if (data == null) {
                    view.showText("评价失败");
                } else {
                    view.showText(data.getMsg());
                    if (data.getState() == 1) {
                        view.orderCommentSucess();
                    }
                }
            }
        });
    }

    /**
     * 取消课程
     */
    public void cancelOpenClass() {
        // Goes straight to the API service with the comment parameters, subscribing on IO and
        // observing and disposing on the main thread.
        RetrofitClient.getInstance().getApiService().cancelOpenClass(buildOrderComment())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<String>>() {
                    @Override
                    public void accept(@NonNull BaseBean<String> stringBaseBean) throws Exception {
                        // Only state 1 gets a reaction, a toast plus the same view hook as
                        // cancelClass; any other state leaves the view unchanged.
                        if (stringBaseBean.getState() == 1) {
                            ToastUtil.showShort(context, "删除成功！");
                            view.cancelClassSucess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or parse errors show a fixed failure text.
                        view.showText("取消课程失败");
                    }
                });
    }

    /**
     * Adds the view's score and content to a fresh map from buildOrderParams, so requests never
     * share a parameter map.
     */
    public Map<String, String> buildOrderComment() {
        Map<String, String> map = buildOrderParams();
        map.put("score", view.getEvaluteScore());
        map.put("content", view.getEvaluteConetnt());
        return map;
    }

    /**
     * id and token come from SPUtils with empty-string defaults, so a missing login sends empty
     * values instead of failing here. order_id is read from the view each time the map is built.
     */
    private Map<String, String> buildOrderParams() {
        Map<String, String> map = new HashMap<>();
        String id = SPUtils.get(context, "id", "").toString();
        String token = SPUtils.get(context, "token", "").toString();
        map.put("id", id);
        map.put("token", token);
        map.put("order_id", view.getOrderID());
        return map;
    }
}
