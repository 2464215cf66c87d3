/*
 * Shows the teachers recommended for one booking order and lets the user pick one, keep the order
 * waiting, or cancel it. startActvity packs the order bean and a back-key flag into the Intent.
 * onCreate registers with EventBus, binds views and calls init, which reads those extras, fires
 * the first page request and builds the list with a header showing the order details and sort
 * tabs. getTeacher is the only loader: tab clicks, pull-to-refresh, load-more and
 * RefreshRobOrderTeachersEvent all set page and sort before calling it, and it appends results to
 * mData, which the adapter shares. A chosen teacher arrives as a PositonBean event and goes
 * through a confirm dialog and the select call before payment, while a FirstEvent either finishes
 * the screen or cancels the order on the server.
 */
package com.app.wyyj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.YueKeAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.RecommendTeacherBean;
import com.app.wyyj.event.PayEvent;
import com.app.wyyj.event.PositonBean;
import com.app.wyyj.event.RefreshOrderListEvent;
import com.app.wyyj.event.RefreshRobOrderTeachersEvent;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.utils.FirstEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.CustomDialog;
import com.app.wyyj.view.HintDailog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 约课
 */

public class YueKeActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    /**
     * Order data passed in under the "bean" extra. Every request reads its order id from here, so
     * init must set it before any loading or event handling uses it.
     */
    private YueKeActEvnentBean yueKeActEvnentBean;
    /**
     * Backing list shared with mAdapter by reference, so each change must be followed by
     * notifyDataSetChanged before the list shows it. Item clicks and PositonBean positions index
     * straight into it.
     */
    private List<RecommendTeacherBean> mData=new ArrayList<>();
    private YueKeAdapter mAdapter;
    /**
     * One-based page number sent as "p". It is reset to 1 whenever the list is rebuilt and
     * incremented by load-more.
     */
    private int page=1;
    /**
     * Value sent as "sort". The distance tab sets "1", which is also the start value, and the
     * evaluate tab sets "2".
     */
    private String sort="1";
    private Disposable teacherDisposable;
    /**
     * Keep-or-leave dialog. It is created lazily on first use and then reused by the back arrow,
     * the cancel button and the back key.
     */
    private CustomDialog dialog1;
    /**
     * When true, back (arrow or key) shows dialog1 instead of leaving. It is read from the Intent
     * in init and forwarded to PayActivity.
     */
    private boolean isShowDialog=true;

    /**
     * @param isShowDialog 是否返回键显示dialog
     */
    public static void startActvity(Context context,boolean isShowDialog,YueKeActEvnentBean bean){
        // Both extras are read back in init. The bean goes through getSerializableExtra, so
        // YueKeActEvnentBean must stay Serializable.
        Intent intent=new Intent(context,YueKeActivity.class);
        intent.putExtra("isShowDialog",isShowDialog);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_yueke);
        // Registered before init runs, so events posted during setup reach this screen. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Binding must happen before init, which writes to tvTitle and rcView.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("约课");
        tvTitle2.setText("收费规则");
        // Either callback of the first getTeacher closes this progress dialog.
        showProgressDialog("正在加载数据...");
        yueKeActEvnentBean = (YueKeActEvnentBean) getIntent().getSerializableExtra("bean");
        // A missing extra counts as true, so back shows the dialog by default.
        isShowDialog=getIntent().getBooleanExtra("isShowDialog",true);
        // The request starts before mAdapter exists. Its result is delivered on the main thread,
        // which stays busy with init until init returns, so mAdapter is set by the time accept
        // runs.
        getTeacher();
        mAdapter=new YueKeAdapter(this,mData);
        rcView.setAdapter(mAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);

        View header = LayoutInflater.from(this).inflate(R.layout.yueke_head_view, null,false);
        final LinearLayout llSelect = header.findViewById(R.id.ll_select);
        final TextView tvScreen= header.findViewById(R.id.tv_screen);
        final TextView tvDistance= header.findViewById(R.id.tv_distance);
        final TextView tvPrice= header.findViewById(R.id.tv_price);
        final TextView tvStarLevel= header.findViewById(R.id.tv_star_level);
        final TextView tvEvaluate= header.findViewById(R.id.tv_evaluate);
        TextView tvTime= header.findViewById(R.id.tv_time);
        TextView tvSite= header.findViewById(R.id.tv_site);
        TextView tvRank= header.findViewById(R.id.tv_rank);
        TextView tvClassify= header.findViewById(R.id.tv_classify);
        // The bean extra is required here: a missing bean makes this line throw a
        // NullPointerException, since nothing checks for null.
        tvTime.setText(yueKeActEvnentBean.getTime());
        tvSite.setText(yueKeActEvnentBean.getAddr());
        tvRank.setText(yueKeActEvnentBean.getLevel());
        tvClassify.setText(yueKeActEvnentBean.getCourseCategory());

        tvScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isopen and shows or hides the filter row ll_select to match.
                if(isopen) {
                    llSelect.setVisibility(View.GONE);
                    isopen=false;
                }else{
                    llSelect.setVisibility(View.VISIBLE);
                    isopen=true;
                    }
            }
        });
        tvDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Distance tab: it takes the text_seven/oval highlight and the other three tabs
                // get text_three/oval_three. The list is then cleared and notified before the
                // reload, so old rows disappear while the sort "1" page 1 loads.
                tvDistance.setTextColor(getResources().getColor(R.color.text_seven));
                tvDistance.setBackground(getResources().getDrawable(R.drawable.oval));
                tvPrice.setTextColor(getResources().getColor(R.color.text_three));
                tvPrice.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvStarLevel.setTextColor(getResources().getColor(R.color.text_three));
                tvStarLevel.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvEvaluate.setTextColor(getResources().getColor(R.color.text_three));
                tvEvaluate.setBackground(getResources().getDrawable(R.drawable.oval_three));
                sort="1";
                page=1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getTeacher();
            }
        });
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //价格
                tvPrice.setTextColor(getResources().getColor(R.color.text_seven));
                // Price tab only moves the highlight. sort and page stay as they were and no
                // request is made; the star-level tab below behaves the same way.
                tvPrice.setBackground(getResources().getDrawable(R.drawable.oval));
                tvDistance.setTextColor(getResources().getColor(R.color.text_three));
                tvDistance.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvStarLevel.setTextColor(getResources().getColor(R.color.text_three));
                tvStarLevel.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvEvaluate.setTextColor(getResources().getColor(R.color.text_three));
                tvEvaluate.setBackground(getResources().getDrawable(R.drawable.oval_three));
            }
        });
        tvStarLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //星级
                tvStarLevel.setTextColor(getResources().getColor(R.color.text_seven));
                tvStarLevel.setBackground(getResources().getDrawable(R.drawable.oval));
                tvDistance.setTextColor(getResources().getColor(R.color.text_three));
                tvDistance.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvPrice.setTextColor(getResources().getColor(R.color.text_three));
                tvPrice.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvEvaluate.setTextColor(getResources().getColor(R.color.text_three));
                tvEvaluate.setBackground(getResources().getDrawable(R.drawable.oval_three));
            }
        });
        tvEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评价
                tvEvaluate.setTextColor(getResources().getColor(R.color.text_seven));
                tvEvaluate.setBackground(getResources().getDrawable(R.drawable.oval));
                tvDistance.setTextColor(getResources().getColor(R.color.text_three));
                tvDistance.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvPrice.setTextColor(getResources().getColor(R.color.text_three));
                tvPrice.setBackground(getResources().getDrawable(R.drawable.oval_three));
                tvStarLevel.setTextColor(getResources().getColor(R.color.text_three));
                tvStarLevel.setBackground(getResources().getDrawable(R.drawable.oval_three));
                //根据评价排序
                sort="2";
                // page resets together with sort so the new order starts at its first page.
                // Clearing mData is needed because getTeacher only appends.
                page=1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getTeacher();

            }
        });

        // The header is added after all its listeners are wired. addlistener must run after
        // mAdapter has been created above.
        rcView.addHeaderView(header);
        addlistener();

        // Posted once, after the screen is fully set up.
        EventBus.getDefault().post(new RefreshOrderListEvent());
    }



    //刷新抢单的教师列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRobOrderTeacherEvent(RefreshRobOrderTeachersEvent event){
        // Reloads from page 1 and keeps the current sort.
        showProgressDialog("刷新中...");
        page=1;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        getTeacher();
    }

    /**
     * Builds the request from session, order and paging state. For example, after two load-mores
     * page is 3, so it sends "p"="3" with "pageNum"="10" and any matches are appended after the 20
     * rows already loaded.
     */
    private void getTeacher() {
        HashMap<String, String> map = new HashMap<>();
        // id and token come from SPUtils with "" as the default and are sent as strings.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id",yueKeActEvnentBean.getOrder_id());
        map.put("sort",sort);
        // sort_way is always "0"; only sort varies.
        map.put("sort_way","0");
        map.put("p",String.valueOf(page));
        map.put("pageNum","10");
        if(teacherDisposable!=null){
            teacherDisposable.dispose();
        }
        teacherDisposable = RetrofitClient.getInstance().getApiService().getRecommendTeacher(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<RecommendTeacherBean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<RecommendTeacherBean>> listBaseBean) throws Exception {
                        // Both XRecyclerView spinners are stopped here whichever one started the
                        // load, and the failure path does the same.
                        dismissProgressDialog();
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        // Only state 1 appends. Any other state leaves mData and the list
                        // unchanged.
                        if(listBaseBean.getState()==1){
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                        }else if(page>1){
                            page--;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure there is no message and mData is left as it was.
                        dismissProgressDialog();
                        if(page>1){
                            page--;
                        }
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                    }
                });
    }

    private void addlistener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                 // The PayEvent is posted sticky so the screen started below can still receive it
                 // when it registers later. position indexes mData directly.
                 PayEvent payEvent=new PayEvent();
                 payEvent.setYueKeActEvnentBean(yueKeActEvnentBean);
                 payEvent.setRecommendTeacherBean(mData.get(position));
                 EventBus.getDefault().postSticky(payEvent);
                Intent intent=new Intent(YueKeActivity.this,TeachIntroActivity.class);
                intent.putExtra("id",mData.get(position).getId());
                // type 1 and the order id go with the teacher id to TeachIntroActivity.
                intent.putExtra("type",1);
                intent.putExtra("orderId",yueKeActEvnentBean.getOrder_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {

            }
        });

        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms on a main-thread Handler, then clears mData, notifies and reloads
                // page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        page=1;
                        getTeacher();
                    }
                },1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page advances before the request, and the result is appended to the rows
                        // already shown.
                        page++;
                        getTeacher();
                    }
                },1000);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_cancel, R.id.tv_title2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back arrow follows isShowDialog, while btn_cancel below always shows the
                // dialog.
                if (isShowDialog) {
                    if (dialog1 == null) {
                        // Whichever path creates dialog1 first fixes its text for later uses. The
                        // back-key path's message ends with a question mark and this one does not.
                        dialog1 = new CustomDialog(this, R.style.mystyle, R.layout.customdialog2,
                                "提示", "是否等待老师接单，保留后的订单可在我的学习查看约课详情");
                    }
                    dialog1.show();
                }else{
                    finish();
                }
                break;
            case R.id.btn_cancel:
                if (dialog1 == null) {
                    dialog1 = new CustomDialog(this, R.style.mystyle, R.layout.customdialog2,
                            "提示", "是否等待老师接单，保留后的订单可在我的学习查看约课详情");
                }
                dialog1.show();
                break;
                // Opens ChargeActivity, the target of the tv_title2 label that init sets.
                case R.id.tv_title2:
                    //跳转到收费规则界面
                 startActivity(new Intent(this,ChargeActivity.class));
                break;
        }
    }

    //对返回键进行监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean is;
        // When isShowDialog is set, back shows the dialog and returns false without calling super,
        // so the default back handling never runs and the screen stays open. Other keys, or back
        // with the flag off, go to super.
        if (isShowDialog && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (dialog1 == null) {
                dialog1 = new CustomDialog(this, R.style.mystyle, R.layout.customdialog2,
                        "提示", "是否等待老师接单，保留后的订单可在我的学习查看约课详情？");
            }
            dialog1.show();
            is = false;
        } else {
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }


    @Subscribe
    @MainThread
    public void onEventMainThread(FirstEvent event) {
        // An empty message or "finish" closes the screen at once. Any other message runs cancel,
        // which closes the screen only after the server answers with state 1.
        if (TextUtils.isEmpty(event.getMsg())|| event.getMsg().equals("finish")) {
            finish();
        }else {
            cancel();
        }
    }

    //选择老师
    @Subscribe
    @MainThread
    public void getPositon(final PositonBean positonBean) {
        // The event's position indexes mData. Nothing is sent until the user confirms in this
        // dialog.
        new HintDailog(this).setContent("确定选择该老师吗").setCancelBtnText("取消").setConfirmBtnText("确定")
                .setOnClickListener(new HintDailog.OnClickListener() {
                    @Override
                    public void onCancelClick(HintDailog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(final HintDailog dialog) {
                        //选择老师    teacher_id
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", SPUtils.get(YueKeActivity.this, "id", "").toString());
                        map.put("token", SPUtils.get(YueKeActivity.this, "token", "").toString());
                        map.put("order_id", String.valueOf(yueKeActEvnentBean.getOrder_id()));
                        // The teacher id is looked up from mData when confirm is tapped, not when
                        // the event arrived.
                        map.put("teacher_id", String.valueOf(mData.get(positonBean.getPosition()).getId()));
                        RetrofitClient.getInstance().getApiService().selectTeacher(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseBean>() {
                                    @Override
                                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                                        // The server message is toasted whatever the state.
                                        ToastUtil.showShort(YueKeActivity.this,baseBean.getMsg());
                                        dismissProgressDialog();
                                        // On state 1 it posts a sticky PayEvent for the payment
                                        // screen, tells order lists to refresh, opens PayActivity
                                        // with the same back flag and closes this screen.
                                        if(baseBean.getState()==1){
                                            //跳转到付款界面
                                            PayEvent payEvent=new PayEvent();
                                            payEvent.setYueKeActEvnentBean(yueKeActEvnentBean);
                                            payEvent.setRecommendTeacherBean(mData.get(positonBean.getPosition()));
                                            EventBus.getDefault().postSticky(payEvent);
                                            EventBus.getDefault().post(new RefreshOrderListEvent());
                                            Intent intent=new Intent(YueKeActivity.this,PayActivity.class);
                                            intent.putExtra("isShowDialog",isShowDialog);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        dismissProgressDialog();
                                    }
                                });
                        // The dialog closes right after the request is sent, without waiting for
                        // the answer.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Asks the server to cancel this order. The screen closes only on state 1, and a network
     * failure shows a toast and keeps the screen open.
     */
    private void cancel() {
        showProgressDialog("正在取消...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("order_id", String.valueOf(yueKeActEvnentBean.getOrder_id()));
        RetrofitClient.getInstance().getApiService().cancel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(YueKeActivity.this,baseBean.getMsg());
                        if(baseBean.getState()==1){
                        finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(YueKeActivity.this,"链接错误...");

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register in onCreate, so a destroyed screen no longer receives events.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Tracks whether ll_select is shown by the tv_screen toggle. It starts false, so the first tap
     * shows the row.
     */
    private boolean isopen=false;
}
