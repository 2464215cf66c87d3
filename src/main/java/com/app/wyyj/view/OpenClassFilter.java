/*
 * Dialog that collects open-class filter choices (date, study address, course category and level)
 * into an OpenClassListEvent and posts it on EventBus when the confirm button is pressed.
 * show(String) creates that event, so it must run before any picker callback or address event
 * writes into it. Each picker hides the dialog with cancel() and reopens it through its dismiss
 * listener. Course categories arrive asynchronously from the model through setCondition, and the
 * EventBus registration made in init() is released only by destory().
 */
package com.app.wyyj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.StudyAddrActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeacherRangeBean;
import com.app.wyyj.bean.YueKeConditionBean;
import com.app.wyyj.event.OpenClassListEvent;
import com.app.wyyj.event.StuAddrCallBack;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.model.YueKeModelImpl;
import com.app.wyyj.model.listener.IYueKeModelListener;
import com.app.wyyj.model.pres.IYueKeModelPres;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenClassFilter extends Dialog implements DialogInterface.OnCancelListener, IYueKeModelListener {

    private Activity mActivity;

    private View contentView;

    /**
     * Used only for the visible date label; the event receives epoch seconds computed separately.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private TimePickerView timePicker;
    private OptionsPickerView fitPeoplePicker;
    /**
     * Last chosen level label; the same value is copied into the event.
     */
    private String fitPeople = "";
    /**
     * Null until show(String) runs; replaced by a new instance on each such call, which discards
     * earlier choices.
     */
    OpenClassListEvent event;

    private IYueKeModelPres yueKeModelPres;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.tvAddr)
    TextView tvAddr;

    @BindView(R.id.tvFitpeople)
    TextView tvFitpeople;

    @BindView(R.id.btnMakeSure)
    Button btnMakeSure;

    private String sort_way;
    private OptionsPickerView pvOptions_course;
    /**
     * Empty until setCondition fills it, and the category picker is not opened while it is empty.
     */
    private List<YueKeConditionBean.CourseCategoryBean> courseCategory = new ArrayList<>();

    @BindView(R.id.tvCourseCategory)
    TextView tvCourseCategory;

    public OpenClassFilter(@NonNull Context context) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        mActivity = (Activity) context;
        init();
    }

    public OpenClassFilter(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mActivity = (Activity) context;
        init();
    }

    protected OpenClassFilter(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = (Activity) context;
        init();
    }

    public void init() {
        // The model reports back through this listener; the conditions request made at the end of
        // init() lands in setCondition.
        yueKeModelPres = new YueKeModelImpl(mActivity, this);

        // Registration lets onStuAddrCallBackEvent receive the chosen address; it stays active
        // until destory() is called.
        EventBus.getDefault().register(this);

        contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_filter2, null);
        // Binds the @BindView fields and the @OnClick handler against the inflated layout before
        // it becomes the dialog content.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        try{
            // If the platform has no such id, getIdentifier returns 0, findViewById returns null
            // and the resulting exception is caught below, so setup continues.
            int divierId = mActivity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(divierId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        }catch (Exception e){
            e.printStackTrace();
        }


        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // An empty drawable replaces the default window background.
        window.setBackgroundDrawable(new BitmapDrawable());

        // A tap on the content view itself, not on a child that handles its own click, cancels the
        // dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The range given to the picker runs from now to the same moment 100 years later.
        endDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) + 100);

        timePicker = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvTime.setText(dateFormat.format(date));
                // Milliseconds divided by 1000 give epoch seconds, e.g. 1500000000000 ms becomes
                // "1500000000".
                event.setStart_time(String.valueOf(date.getTime() / 1000));
            }
        })
                .setTitleText("上课日期")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .setRangDate(startDate, endDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();

        // Reopen the filter dialog once the picker is closed
        timePicker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // The plain show() is used, not show(String), so the current event and its earlier
                // selections are kept.
                OpenClassFilter.this.show();
            }
        });


        // onCancel runs for every cancel(), including those that hand over to a picker, so it has
        // to tell the two cases apart.
        setOnCancelListener(this);

        // The picker's first-column index maps straight into this fixed list of level labels.
        final List<String> list = new ArrayList<>();
        list.add("初学");
        list.add("初中");
        list.add("中级");
        list.add("中高");
        list.add("高级");

        fitPeoplePicker = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvFitpeople.setText(list.get(options1));
                fitPeople = list.get(options1);
                event.setProper(fitPeople);
            }
        })
                .setTitleText("适宜人群")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .build();
        fitPeoplePicker.setPicker(list);
        fitPeoplePicker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                OpenClassFilter.this.show();
            }
        });


        pvOptions_course = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvCourseCategory.setText(courseCategory.get(options1).getPickerViewText());
                // The category's picker text, not a separate id, is what gets stored as the
                // category value.
                event.setCourse_category_id(courseCategory.get(options1).getPickerViewText());
            }
        })
                .setTitleText("课程分类")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setLayoutRes(R.layout.pickerview_options_whith_line, null)//自定义布局
                .build();
        pvOptions_course.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                OpenClassFilter.this.show();
            }
        });

        // Asynchronous request; until its result reaches setCondition the category list stays
        // empty.
        yueKeModelPres.getYueKeCondition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStuAddrCallBackEvent(StuAddrCallBack event) {
        tvAddr.setText(event.getAddr());
        this.event.setProvince(event.getProvince());
        this.event.setCity(event.getCityName());
        this.event.setDistrict(event.getDistrict());
        this.event.setLat(String.valueOf(event.getLatLng().latitude));
        this.event.setLng(String.valueOf(event.getLatLng().longitude));
        this.event.setAddr(event.getAddr());
    }


    @OnClick({R.id.tvTime, R.id.tvAddr, R.id.tvCourseCategory, R.id.tvFitpeople, R.id.btnCancel, R.id.btnMakeSure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTime:
                cancel();
                timePicker.show();
                break;
            case R.id.tvAddr:
                Intent intent = new Intent(mActivity, StudyAddrActivity.class);
                // The dialog stays open here; the result comes back through the EventBus
                // subscriber rather than an activity result.
                mActivity.startActivity(intent);
                break;
            case R.id.tvCourseCategory:
                if(!courseCategory.isEmpty()) {
                    cancel();
                    pvOptions_course.show();
                }
                break;
            case R.id.tvFitpeople:
                cancel();
                fitPeoplePicker.show();
                break;
            // Only the labels are cleared; the event keeps its values until the next show(String)
            // replaces it.
            case R.id.btnCancel:
                tvTime.setText("");
                tvAddr.setText("");
                tvCourseCategory.setText("");
                tvFitpeople.setText("");

                cancel();
                break;
            case R.id.btnMakeSure:
                // Posts the event with whatever was chosen; fields never picked keep the event's
                // defaults.
                cancel();

                tvTime.setText("");
                tvAddr.setText("");
                tvCourseCategory.setText("");
                tvFitpeople.setText("");
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called when the owner is finished, because init() registered this dialog on the
     * default bus.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
    }

    public void show(String sort_way) {
        this.sort_way = sort_way;
        event = new OpenClassListEvent();
        event.setSort_way(sort_way);

        super.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Labels are cleared only when no picker is showing, so a cancel that hands over to a
        // picker keeps the current selections.
        if (!timePicker.isShowing() && !fitPeoplePicker.isShowing() && !pvOptions_course.isShowing()) {
            tvTime.setText("");
            tvAddr.setText("");
            tvCourseCategory.setText("");
            tvFitpeople.setText("");
        }
    }

    @Override
    public void setKeShiData(List<String> data) {

    }

    @Override
    public void setCondition(BaseBean<YueKeConditionBean> bean) {
        // Clearing first makes a repeated result replace the list instead of appending to it;
        // setPicker then refreshes the picker's data.
        courseCategory.clear();
        courseCategory.addAll(bean.getData().getCourseCategory());

        pvOptions_course.setPicker(courseCategory);
    }

    @Override
    public void modelStartYueKe(BaseBean<YueKeActEvnentBean> bean) {

    }

    @Override
    public void modelRangeTeacher(List<TeacherRangeBean> bean) {

    }
}
