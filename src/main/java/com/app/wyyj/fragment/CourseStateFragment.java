/*
 * Displays one course order and routes the user's actions on it according to the order's status
 * string. The order id comes from a sticky CourseDetailsActEvent or, after recreation, from the
 * saved instance state. init builds a CourseStatePres that fetches the details and hands them back
 * through setOrderData, which stores them in bean and sets up every widget. Click handlers and the
 * confirm dialog call the presenter; its success callbacks either reload the details or post
 * RefreshOrderListEvent and close the screen. bean stays null until the first setOrderData, and
 * canClick and the elapsed-time timer are shared state reset across reloads.
 */
package com.app.wyyj.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.activity.CourseCancelSuccessActivity;
import com.app.wyyj.activity.LeaveMsgActivity;
import com.app.wyyj.activity.PayActivity;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.bean.RecommendTeacherBean;
import com.app.wyyj.event.CourseDetailsActEvent;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.PayEvent;
import com.app.wyyj.event.RefreshOrderListEvent;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.fragment.view.ICourseStateView;
import com.app.wyyj.presenter.CourseStatePres;
import com.app.wyyj.utils.AppUtils;
import com.app.wyyj.utils.KeyBoardUtils;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.TeacherLevelImgUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.HintDailog;
import com.app.wyyj.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xlhratingbar_lib.XLHRatingBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the ICourseStateView for CourseStatePres: the presenter reads the order id, score and
 * comment from it and reports results through the *Sucess callbacks.
 */
public class CourseStateFragment  extends BaseFragment implements ICourseStateView {
    private View contentView;
    @BindView(R.id.rivHead)
    RoundImageView rivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.tvLevel)
    TextView tvLevel;
    @BindView(R.id.tvHourUser)
    TextView tvHourUser;
    @BindView(R.id.tvPeopleUser)
    TextView tvPeopleUser;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvAddr)
    TextView tvAddr;
    @BindView(R.id.tvClassify)
    TextView tvClassify;
    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;
    @BindView(R.id.tvPayTime)
    TextView tvPayTime;
    @BindView(R.id.tvPayType)
    TextView tvPayType;
    @BindView(R.id.tvCourseStartTime)
    TextView tvCourseStartTime;
    @BindView(R.id.tvCourseState)
    TextView tvCourseState;
    @BindView(R.id.btn_makeSure)
    Button btnMakeSure;
    @BindView(R.id.btnCancelOrder)
    Button btnCancelOrder;
    @BindView(R.id.cancelLayout)
    LinearLayout cancelLayout;
    @BindView(R.id.tvEvaluate)
    TextView tvEvaluate;
    @BindView(R.id.evaluteLayout)
    LinearLayout evaluteLayout;
    @BindView(R.id.ivCall)
    ImageView ivCall;
    @BindView(R.id.ivMsg)
    ImageView ivMsg;
    @BindView(R.id.ratingBar)
    XLHRatingBar rbEvaluate;
    @BindView(R.id.edtEvaluate)
    EditText edtEvaluate;
    @BindView(R.id.edtEvaluateLayout)
    LinearLayout edtEvaluateLayout;

    @BindView(R.id.lin_ratingBarLayout)
    LinearLayout linRatingBarLayout;

    @BindView(R.id.scrollview)
    ScrollView scrollview;


    Unbinder unbinder;
    private CourseStatePres pres;
    /**
     * Latest order details; null until the presenter delivers them, so the click paths read it
     * only after setOrderData has run.
     */
    private OrderDetailsBean bean;
    private CourseDetailsActEvent courseDetailsActEvent;
    private HintDailog hintDailog;
    /**
     * Cleared only for status "50". After that the start, call and message actions do nothing, and
     * both dialog buttons take the alternate branch.
     */
    private boolean canClick = true;
    /**
     * Ticking subscription that updates the elapsed-training label; disposed before each reload
     * and in onDestroy so an old counter does not keep writing to the view.
     */
    private Disposable timeSubscribe;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ft_coursestate, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // Rebuilds an event holding only the saved order id, so getOrderID still works when the
        // sticky event is gone after recreation.
        if (savedInstanceState != null) {
            courseDetailsActEvent = new CourseDetailsActEvent();
            courseDetailsActEvent.setOrderID(savedInstanceState.getString("orderID"));
        }
        init();
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the id under the same "orderID" key that onCreateView reads back.
        outState.putString("orderID", getOrderID());
    }

    /**
     * Runs after the views are bound because it attaches listeners to them and triggers the first
     * fetch.
     */
    private void init() {
        // A sticky event, when present, overrides the id restored from saved state; removing it
        // afterwards stops a later instance from picking up the same order.
        CourseDetailsActEvent stickyEvent = EventBus.getDefault().getStickyEvent(CourseDetailsActEvent.class);
        if (stickyEvent != null) {
            courseDetailsActEvent = stickyEvent;
        }
        EventBus.getDefault().removeStickyEvent(CourseDetailsActEvent.class);


        edtEvaluate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the EditText still receives the touch and can take focus, while
                // the scroll view jumps to the bottom to keep the comment box in view.
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                return false;
            }
        });

        hintDailog = new HintDailog(getActivity());
        hintDailog.setContent("你确认取消本次约课吗？");
        hintDailog.setOnClickListener(new HintDailog.OnClickListener() {
            @Override
            public void onCancelClick(HintDailog dialog) {
                // With canClick false (status "50"), dismissing the dialog also finishes the host
                // activity through the dismiss listener; otherwise it only closes the dialog.
                if (!canClick) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    });
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirmClick(HintDailog dialog) {
                dialog.dismiss();
                // Status "100" is cancelled through cancelClass and any other clickable status
                // through cancelOrder; with canClick false, confirming calls cancelOpenClass.
                if (canClick) {
                    if (bean.getStatus().equals("100")){
                        pres.cancelClass();
                    }else{
                        pres.cancelOrder();
                    }


                } else {
                    pres.cancelOpenClass();
                }

            }
        });
        // Created last, so the dialog and the listeners already exist when the presenter's reply
        // reaches setOrderData.
        pres = new CourseStatePres(getActivity(), this);
        pres.getOrderDetails();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_makeSure, R.id.btnCancelOrder, R.id.ivCall, R.id.ivMsg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_makeSure:
                if (canClick) {
                    // Same test setOrderData uses to label the button "确认完成": status "300" with
                    // class_status "2" or "3" ends the class.
                    if (bean.getStatus().equals("300")
                            && (bean.getClass_status().equals("2")
                            || bean.getClass_status().equals("3"))
                    ) {//如果是待完成状态
                        pres.endClass();
                    } else if(bean.getStatus().equals("100")){
                        PayEvent payEvent = new PayEvent();
                        YueKeActEvnentBean yueke = new YueKeActEvnentBean();
                        // The payment screen's data is built from the order itself. Any of these
                        // parseInt/parseDouble calls throws NumberFormatException if the server
                        // string is not numeric.
                        yueke.setKeishi(Double.parseDouble(bean.getClass_time()));
                        // Drops four characters from each end of teacher_level and parses what
                        // remains as the price; a value shorter than eight characters makes
                        // substring throw.
                        yueke.setPrice(Double.parseDouble(bean.getTeacher_level().substring(4,bean.getTeacher_level().length()-4)));
                        yueke.setTime("约课时间: "+bean.getClass_start_time() + "  " + bean.getClass_time() + "课时");
                        yueke.setAddr("上课地点: "+bean.getClass_address());
                        yueke.setLevel("老师级别: "+bean.getTeacher_level());
                        yueke.setCourseCategory("课程分类: "+bean.getCourse_category());
                        yueke.setOrder_id(bean.getId());
                        payEvent.setYueKeActEvnentBean(yueke);

                        RecommendTeacherBean teach = new RecommendTeacherBean();
                        teach.setHeadimg(bean.getHeadimg());
                        teach.setFans(bean.getFans());
                        teach.setFull_name(bean.getFull_name());
                        teach.setId(bean.getId());
                        teach.setLevel(Integer.parseInt(bean.getLevel()));
                        // Converts hours to seconds as a string, e.g. total_length "2" becomes
                        // "7200".
                        teach.setTotal_length(String.valueOf(Integer.parseInt(bean.getTotal_length()) * 3600));
                        payEvent.setRecommendTeacherBean(teach);
                        // Posted sticky so the event is still held by EventBus after this method
                        // returns and PayActivity is launched.
                        EventBus.getDefault().postSticky(payEvent);

                        PayActivity.startActivity(getActivity(), false);
                    }else{
                        // Every other clickable status starts the class.
                        pres.startClass();
                    }

                }
                break;
            case R.id.btnCancelOrder:
                // For status "50" this button is labelled "删除订单" and goes straight to the dialog,
                // whose confirm branch calls cancelOpenClass.
                if (!canClick) {
                    hintDailog.show();
                    return;
                }
                // In the status "666" state this button is "提交": a comment is required only when
                // the comment box is shown.
                if (bean != null && bean.getStatus().equals("666")) {
                    if (edtEvaluateLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edtEvaluate.getText().toString().trim())) {
                        ToastUtil.showShort(getActivity(), "请输入评论内容！");
                        return;
                    }
                    // Keyboard-closing failures are logged so they cannot block the submission.
                    try {
                        KeyBoardUtils.closeKeybord(getActivity() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pres.orderComment();
                    return;
                }
                // A cancelled order only gets a toast; every other status asks for confirmation
                // before cancelling.
                if (bean.getStatus().equals("-404")) {//已取消
                    ToastUtil.showShort(getActivity(), "订单已取消！");
                    return;
                }
                hintDailog.show();
                break;
            case R.id.ivCall:
                if (canClick && bean != null) {
                    AppUtils.call(getActivity(), bean.getMobile());
                }
                break;
            case R.id.ivMsg:
                if (canClick) {
                    // The order id is posted sticky ahead of opening LeaveMsgActivity.
                    EventBus.getDefault().postSticky(new LeaveMsgEvent(getOrderID()));
                    startActivity(new Intent(getActivity(), LeaveMsgActivity.class));
                }
                break;
        }
    }

    @Override
    public void setOrderData(OrderDetailsBean bean) {
        this.bean = bean;
        // A null reply still clears bean but leaves the views untouched, so the scroll view keeps
        // its current visibility.
        if (bean == null) {
            return;
        }

        //根据订单状态，进行控件初始化
        ivCall.setVisibility(bean.getStatus().equals("666")?View.INVISIBLE:View.VISIBLE);
        ivMsg.setVisibility(bean.getStatus().equals("666")?View.INVISIBLE:View.VISIBLE);

        // The cancel row is shown for status "200", or for status "666" while no comment exists
        // yet; its button text follows the same two cases.
        cancelLayout.setVisibility(bean.getStatus().equals("200")
                ? View.VISIBLE //如果状态为未开始，则显示
                : (bean.getStatus().equals("666")
                        &&bean.getIs_comment().equals("0"))?View.VISIBLE:View.GONE);
        btnCancelOrder.setText(bean.getStatus().equals("200")
                ? "取消订单"
                : (bean.getStatus().equals("666")
                        &&bean.getIs_comment().equals("0"))?"提交":"");
        btnMakeSure.setText(bean.getStatus().equals("200")
                ?"确认开始"
                :(bean.getStatus().equals("300")
                        && bean.getClass_status().equals("2"))?"确认完成":"确认开始");

        btnMakeSure.setVisibility(bean.getStatus().equals("666")?View.GONE:View.VISIBLE);

        evaluteLayout.setVisibility(bean.getStatus().equals("666")?View.VISIBLE:View.GONE);
        edtEvaluateLayout.setVisibility(bean.getStatus().equals("666")
                                        &&bean.getIs_comment().equals("0")?View.VISIBLE:View.GONE);
        tvEvaluate.setVisibility(bean.getStatus().equals("666")
                                        &&bean.getIs_comment().equals("1")?View.VISIBLE:View.GONE);
        tvEvaluate.setText(bean.getContent()==null?"":bean.getContent());//评论的内容
        // A score of 0 is shown as five selected stars, which is also what getEvaluteScore reports
        // unless the user changes it.
        rbEvaluate.setCountSelected(bean.getScore()==0?5:bean.getScore());

        int childCount = rbEvaluate.getChildCount();
        //评分控件的子view仅在cancelLayout显示时可以点击
        for (int i=0;i<childCount;i++){
            // Uses cancelLayout's visibility as of this point; the changes made further down do
            // not re-enable or disable the stars.
            rbEvaluate.getChildAt(i).setClickable(cancelLayout.getVisibility()==View.VISIBLE);
            rbEvaluate.getChildAt(i).setEnabled(cancelLayout.getVisibility()==View.VISIBLE);
        }
        if (bean.getIs_comment().equals("0")){
            // An expired comment window hides the rating, the box and the submit row even though
            // no comment exists; otherwise is_content decides whether text may be entered.
            if (bean.getComment_expire()==1){
                linRatingBarLayout.setVisibility(View.GONE);//评论已经过期
                edtEvaluateLayout.setVisibility(View.GONE);//评论内容
                cancelLayout.setVisibility(View.GONE);
            }else if (bean.getIs_content()==1){
                edtEvaluateLayout.setVisibility(View.VISIBLE);
            }else{
                edtEvaluateLayout.setVisibility(View.GONE);
            }


        }

        // Any state still showing a visible "确认开始" button also gets the cancel action, e.g. status
        // "200" or an unknown status.
        if (btnMakeSure.getText().equals("确认开始") && btnMakeSure.getVisibility() == View.VISIBLE) {
            cancelLayout.setVisibility(View.VISIBLE);
            btnCancelOrder.setText("取消订单");
        }
        // This combination occurs only in the uncommented, non-expired "666" case, so it is the
        // only place the rating bar is forced visible for input.
        if (cancelLayout.getVisibility() == View.VISIBLE
                && btnMakeSure.getVisibility() == View.GONE
                && btnCancelOrder.getText().equals("提交")
                ) {
            linRatingBarLayout.setVisibility(View.VISIBLE);
        }

        // Status "300" never offers cancel, undoing the forcing above for class_status "1".
        if (bean.getStatus().equals("300"))
        cancelLayout.setVisibility(View.GONE);

        // The scroll view becomes visible only once data has arrived.
        scrollview.setVisibility(View.VISIBLE);
        tvTime.setText("约课时间: "+bean.getClass_start_time() + "    " + bean.getClass_time() + "课时");
        tvAddr.setText("上课地点: "+bean.getClass_address());
        tvClassify.setText("课程分类: "+bean.getCourse_category());
        tvLevel.setText("教师级别: "+bean.getTeacher_level());
        // headimg is a relative path joined to the server's base address.
        Glide.with(getActivity()).load("http://203.0.113.10/"+bean.getHeadimg()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(rivHead);
        tvName.setText(bean.getFull_name());
        tvHourUser.setText(bean.getTotal_length()+"小时");
        tvPeopleUser.setText(bean.getFans()+"人");
        ivLevel.setImageResource(TeacherLevelImgUtils.getLeavelImgResID(Integer.parseInt(bean.getLevel())));

        tvPayMoney.setText("支付金额: "+bean.getPay_all_price()+"元");
        tvPayTime.setText("支付时间: "+bean.getPay_time());
        tvPayType.setText("支付方式: "+bean.getPay_methods());

        // Default label for the status text; the status-specific block further down overwrites it
        // for several statuses.
        String state = "";
        if (bean.getStatus().equals("200")) {
            state = "未开始";
        }else if (bean.getStatus().equals("300")
                && bean.getClass_status().equals("2")) {//已开始
            state = "已开始";
        }else if (bean.getStatus().equals("666")) {//已完成
            state = "已完成";
        }else {
            state = "未开始";
        }

        tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>" + state+"<font/>"));
        if (bean.getStatus().equals("300")
                && (bean.getClass_status().equals("2") || bean.getClass_status().equals("3"))) {
            tvCourseStartTime.setText(Html.fromHtml("已训练&nbsp;&nbsp;&nbsp;&nbsp;:<font color='#ff9200'>&nbsp;" + bean.getTrained()+"<font/>"));
            // trained_seconds is turned into milliseconds and used as the counter's starting
            // value.
            long start = Long.parseLong(bean.getTrained_seconds())*1000;
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            // GMT+0 stops the local offset from shifting the value, so the formatted Date reads as
            // elapsed time; 3725 seconds becomes 3725000 ms and shows "01:02:05".
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            // Emits start, start+1, … one per millisecond with no initial delay; values are
            // delivered on the main thread because they update a view.
            timeSubscribe = Observable.intervalRange(start, 0x7fffffff, 0, 1, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            tvCourseStartTime.setText(Html.fromHtml("已训练&nbsp;&nbsp;&nbsp;&nbsp;:<font color='#ff9200'>&nbsp;" + simpleDateFormat.format(new Date(aLong))+"<font/>"));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            L.e("计时器 " + throwable.getMessage());
                        }
                    });
        }else{
            // Any other status shows the server's static trained text with no ticking.
            tvCourseStartTime.setText("已训练    : "+bean.getTrained());
        }

        // The final word on the button text and status label for each status, overriding
        // everything set above.
        if (bean.getStatus().equals("300") && bean.getClass_status().equals("1")) {
            btnMakeSure.setText("确认开始");
            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>未开始<font/>"));

        } else if (bean.getStatus().equals("300")
                && (bean.getClass_status().equals("2") || bean.getClass_status().equals("3"))) { //待完成
            btnMakeSure.setText("确认完成");
            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已开始<font/>"));
        } else if (bean.getStatus().equals("-404")) {
            btnMakeSure.setVisibility(View.GONE);
            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已取消<font/>"));
            cancelLayout.setVisibility(View.GONE);
        } else if (bean.getStatus().equals("100")) {//未支付
            btnMakeSure.setVisibility(View.VISIBLE);
            btnMakeSure.setText("去支付");
            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>待支付<font/>"));
            cancelLayout.setVisibility(View.VISIBLE);
            // An unpaid order hides the elapsed-training line but keeps its space.
            tvCourseStartTime.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus().equals("50")) {
            // Status "50" disables the normal actions and turns the cancel button into a delete
            // that reuses the confirmation dialog with new wording.
            canClick = false;
            btnMakeSure.setVisibility(View.GONE);
            tvCourseState.setText(Html.fromHtml("课程状态:&nbsp;<font color='#ff9200'>已失效<font/>"));
            btnCancelOrder.setText("删除订单");
            hintDailog.setContent("是否删除本订单");

        }

    }

    @Override
    public String getOrderID() {
        // Reads from the event set in onCreateView or init.
        return courseDetailsActEvent.getOrderID();
    }

    @Override
    public String getEvaluteScore() {
        return String.valueOf(rbEvaluate.getCountSelected());
    }

    @Override
    public String getEvaluteConetnt() {
        // Trimmed, matching the emptiness check done before orderComment.
        return String.valueOf(edtEvaluate.getText().toString().trim());
    }

    @Override
    public void startClassSucess() {
        // The timer is stopped before the reload because setOrderData starts a new one for started
        // classes and would otherwise leave two running.
        if (timeSubscribe!=null){
            timeSubscribe.dispose();
            timeSubscribe = null;
            System.gc();
        }
        pres.getOrderDetails();
        // Posted as a plain event so current subscribers can refresh their order lists.
        EventBus.getDefault().post(new RefreshOrderListEvent());
    }

    @Override
    public void endClassSucess() {
        if (timeSubscribe!=null){
            timeSubscribe.dispose();
            timeSubscribe = null;
            System.gc();
        }
        pres.getOrderDetails();
        EventBus.getDefault().post(new RefreshOrderListEvent());
    }

    @Override
    public void cancelOrderSucess() {
        EventBus.getDefault().post(new RefreshOrderListEvent());

        // The bare order id string is posted sticky before the cancel-success screen opens, and
        // this screen is finished.
        EventBus.getDefault().postSticky(getOrderID());
        getActivity().startActivity(new Intent(getActivity(), CourseCancelSuccessActivity.class));
        getActivity().finish();
    }

    @Override
    public void orderCommentSucess() {
        // A reload shows the submitted comment in its read-only form.
        pres.getOrderDetails();
        EventBus.getDefault().post(new RefreshOrderListEvent());
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(getActivity(), text);
    }

    @Override
    public void cancelClassSucess() {
        // Unlike cancelOrderSucess, this only refreshes the lists and closes the screen.
        EventBus.getDefault().post(new RefreshOrderListEvent());
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        showProgressDialog("加载中...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    private boolean isDelOrder = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the per-millisecond counter when the fragment is destroyed.
        if (timeSubscribe!=null){
            timeSubscribe.dispose();
            timeSubscribe = null;
        }
    }
}
