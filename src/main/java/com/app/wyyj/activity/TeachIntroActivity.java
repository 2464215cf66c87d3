/*
 * Shows one teacher's profile above a paged list of their reviews, and lets the user either pick
 * this teacher for an order or follow and unfollow them. init reads the teacher id, order id and
 * caller marker from the intent, then getTeachIntro loads the details. Only once the details
 * arrive does setTeachIntro build the list header, wire the adapters and fetch the first page of
 * reviews through getEvaluate, which shares page and mData with the load-more listener. The bottom
 * button acts on the "type" extra: 1 asks for confirmation and calls selectTeacher, 2 toggles the
 * follow state held in teachDetailBean. Every request takes the user id and token from SPUtils.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.adapter.EvaluateAdapter;
import com.app.wyyj.adapter.ImageAdapter;
import com.app.wyyj.adapter.TeachGoddAdapter;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeachComment;
import com.app.wyyj.bean.TeachDetailBean;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.event.RefreshOrderListEvent;
import com.app.wyyj.fragment.TeacherFragment;
import com.app.wyyj.utils.AppManager;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.HintDailog;
import com.app.wyyj.view.NoScrollGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class TeachIntroActivity extends MyBaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_select)
    Button btnSelect;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;

    /**
     * Reviews shown by rcView's EvaluateAdapter; getEvaluate appends each page here and the
     * refresh path clears it.
     */
    private List<TeachComment> mData = new ArrayList<>();
    private EvaluateAdapter mAdapter;
    private NoScrollGridView gvGood;
    private NoScrollGridView gvStatus;
    private NoScrollGridView gvCertificate;

    /**
     * Good-course entries for gvGood, filled once from the detail reply.
     */
    private List<TeachDetailBean.GoodCourseBean> mData2 = new ArrayList<>();
    private TeachGoddAdapter mAdapter2;

    /**
     * Qualification certificate image paths shown in gvStatus; mData4 below holds the honor
     * certificates for gvCertificate.
     */
    private List<String> mData3 = new ArrayList<>();

    private ImageAdapter mAdapter3;
    private ImageAdapter mAdapter4;
    private List<String> mData4 = new ArrayList<>();

    /**
     * Teacher id from the intent, sent as teacher_id on every request in this screen.
     */
    private String id;
    /**
     * Null until a detail reply with state 1 arrives; setTeachIntro only runs after that, and
     * attention reads and flips its follow flag.
     */
    private TeachDetailBean teachDetailBean;
    /**
     * Passed through only to selectTeacher as order_id.
     */
    private String orderId;
    /**
     * Assigned in setTeachIntro, so it stays 0 until the details load, and a button click before
     * then matches neither branch in onViewClicked and does nothing.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_intro);
        ButterKnife.bind(this);
        init();


    }

    /**
     * One-based page index sent as "p"; onLoadMore increments it before fetching and onRefresh
     * resets it to 1.
     */
    private int page = 1;

    private void init() {
        id = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");
        // Selects which other screen's refresh flag attention raises after a successful follow
        // change; 0 raises none.
        up = getIntent().getIntExtra("up", 0);
        tvTitle.setText("TA的介绍");
        getTeachIntro();
    }

    private void getTeachIntro() {
        // The dialog is dismissed in both the success and the error consumer, so it never stays up
        // after a reply or failure.
        showProgressDialog("正在获取数据...");
        Map<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("teacher_id", id);
        RetrofitClient.getInstance().getApiService().getTeachDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<TeachDetailBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<TeachDetailBean> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Any other state leaves teachDetailBean as it was, null on this first
                        // load, so nothing renders and no message is shown.
                        if (listBaseBean.getState() == 1) {
                            teachDetailBean = listBaseBean.getData();
                        }
                        // Nothing to show without teacher details
                        if (teachDetailBean != null) {
                            setTeachIntro();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(TeachIntroActivity.this, "网路错误，请检查后重试...");
                    }
                });
    }

    private void setTeachIntro() {

        mAdapter = new EvaluateAdapter(this, mData);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off, so paging is driven by load-more only.
        rcView.setPullRefreshEnabled(false);
        rcView.setLoadingMoreProgressStyle(22);


        // Inflated without a parent and handed to rcView as a header view, so the whole profile
        // scrolls above the review rows.
        View header = LayoutInflater.from(this).inflate(R.layout.head_teacher_intro, null, false);


        //头像
        ImageView ivHead = (ImageView) header.findViewById(R.id.iv_head);
        // A null or empty path shows the default avatar directly; the same drawable is the
        // fallback if loading the remote image fails.
        if (teachDetailBean.getHeadimg() != null && !teachDetailBean.getHeadimg().equals("")) {
            Glide.with(this)
                    .load("http://203.0.113.10/" + teachDetailBean.getHeadimg())
                    .centerCrop()
                    .error(R.mipmap.touxiang)
                    .transform(new GlideCircleTransform(this, 2, this.getResources().getColor(R.color.white)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivHead);
        } else
            ivHead.setImageDrawable(this.getResources().getDrawable(R.mipmap.touxiang));
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sticky post stays on the bus, so PhotoViewActivity still receives the image
                // path when it subscribes after it has started.
                EventBus.getDefault().postSticky(new ImageViewEvent("http://203.0.113.10/"+teachDetailBean.getHeadimg()));
                startActivity(new Intent(TeachIntroActivity.this, PhotoViewActivity.class));
            }
        });

        //名字
        TextView tvName = (TextView) header.findViewById(R.id.tv_name);
        tvName.setText(teachDetailBean.getFull_name());

        //名字后面的认证和等级
        ImageView ivLevel = (ImageView) header.findViewById(R.id.iv_level);
        ImageView ivExamine= (ImageView) header.findViewById(R.id.iv_examine);
        // The verification badge shows only for the value 1.
        if (teachDetailBean.getExamine() == 1) {
            ivExamine.setVisibility(View.VISIBLE);
        } else
            ivExamine.setVisibility(View.GONE);
        // Levels 1 to 5 map to rank images; any other value keeps whatever image the header layout
        // sets.
        if (teachDetailBean.getLevel() == 1) {
            ivLevel.setImageResource(R.mipmap.rank_one);
        } else if (teachDetailBean.getLevel() == 2) {
            ivLevel.setImageResource(R.mipmap.rank_tow);
        } else if (teachDetailBean.getLevel() == 3) {
            ivLevel.setImageResource(R.mipmap.rank_three);
        } else if (teachDetailBean.getLevel() == 4) {
            ivLevel.setImageResource(R.mipmap.rank_four);
        } else if (teachDetailBean.getLevel() == 5) {
            ivLevel.setImageResource(R.mipmap.rank_five);
        }


        type = getIntent().getIntExtra("type", 0);
        // Only type 2 shows follow wording, picked from the current follow flag; follow values
        // other than 0 and 1 leave the layout's text. Every other type, including 0, shows the
        // select label.
        if (type == 2) {
            if (teachDetailBean.getFollow() == 1) {
                btnSelect.setText("取消关注");
            } else if (teachDetailBean.getFollow() == 0) {
                btnSelect.setText("+关注");
            }
        } else {
            btnSelect.setText("选择TA");
        }

        //累计课时
        TextView tvTime = (TextView) header.findViewById(R.id.tv_time);
        // The total length is a count of seconds, turned into hours and minutes by times.
        tvTime.setText(times(teachDetailBean.getTotal_length()));

        //累计订单
        TextView tvTotalLength = (TextView) header.findViewById(R.id.tv_total_order);
        tvTotalLength.setText(teachDetailBean.getTotal_order());

        //好评
        TextView tvPraise = (TextView) header.findViewById(R.id.tv_praise);
        tvPraise.setText(teachDetailBean.getPraise());

        LinearLayout llGood = (LinearLayout) header.findViewById(R.id.ll_good);
        LinearLayout llTeacherResume = (LinearLayout) header.findViewById(R.id.ll_teacher_resume);

        LinearLayout llStatus = (LinearLayout) header.findViewById(R.id.ll_status);
        LinearLayout llCertificate = (LinearLayout) header.findViewById(R.id.ll_certificate);

        gvGood = (NoScrollGridView) header.findViewById(R.id.gv_good);
        gvStatus = (NoScrollGridView) header.findViewById(R.id.gv_status);
        gvCertificate = (NoScrollGridView) header.findViewById(R.id.gv_certificate);


        TextView tvTeacherResume = (TextView) header.findViewById(R.id.tv_teacher_resume);
        tvTeacherResume.setText(teachDetailBean.getTeacher_resume());
        // The resume section is hidden when the text is null or empty, after the text has already
        // been set.
        if (teachDetailBean.getTeacher_resume() == null || teachDetailBean.getTeacher_resume().equals("")) {
            llTeacherResume.setVisibility(View.GONE);
        }
        // The three lists from the reply must be non-null, since addAll throws
        // NullPointerException on null. Each section is hidden when its list is empty.
        mData2.addAll(teachDetailBean.getGood_course());
        mAdapter2 = new TeachGoddAdapter(this, mData2);
        gvGood.setAdapter(mAdapter2);
        if (mData2.size() <= 0) {
            llGood.setVisibility(View.GONE);
        }

        mData3.addAll(teachDetailBean.getQualification_certificate());
        mAdapter3 = new ImageAdapter(this, mData3);
        gvStatus.setAdapter(mAdapter3);
        if (mData3.size() <= 0) {
            llStatus.setVisibility(View.GONE);
        }

        mData4.addAll(teachDetailBean.getCertificate_of_honor());
        mAdapter4 = new ImageAdapter(this, mData4);
        gvCertificate.setAdapter(mAdapter4);
        if (mData4.size() <= 0) {
            llCertificate.setVisibility(View.GONE);
        }

        rcView.addHeaderView(header);

        // Reviews are fetched only after the header exists, so page 1 shows under the profile.
        getEvaluate();

        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then empties the list, resets to page 1 and reloads.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mData.clear();
                        page = 1;
                        mAdapter.notifyDataSetChanged();
                        getEvaluate();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Advancing first means the request asks for the next page, which
                        // getEvaluate appends to mData.
                        page++;
                        mAdapter.notifyDataSetChanged();
                        getEvaluate();
                    }
                }, 1000);
            }
        });


    }

    /**
     * 时间戳 转 时间
     */
    public String times(String str) {

        // The seconds are shown as hours and minutes, so "5400" reads 01小时30分 and 90000 reads
        // 25小时00分. A null or non-numeric string throws NumberFormatException.
        SimpleDateFormat sdr = new SimpleDateFormat("HH小时mm分");
        sdr.setTimeZone(TimeZone.getTimeZone("GTM+0"));
        Long.valueOf(str);
        int i = new Integer(str);
        String date = String.format("%02d小时%02d分", i / 3600, i % 3600 / 60);
        return date;
    }

    /**
     * 获取评价
     */
    private void getEvaluate() {
        Map<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("teacher_id", id);
        // Ten reviews per page; with page 3 the server is asked for items 21 to 30.
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");
        RetrofitClient.getInstance().getApiService().getTeachComment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<TeachComment>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<TeachComment>> listBaseBean) throws Exception {
                        // Both indicators are reset on every reply, so whichever of refresh or
                        // load-more started the call stops spinning.
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        // Only state 1 appends data; any other state leaves the list unchanged.
                        if (listBaseBean.getState() == 1) {
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                        } else if (listBaseBean.getState() == 0) {

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        if (page > 1) {
                            page--;
                        }
                        ToastUtil.showShort(TeachIntroActivity.this, "网路错误，请检查后重试...");
                    }
                });

    }


    @OnClick({R.id.iv_back, R.id.btn_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_select:
                // Type 1 opens the select dialog and type 2 toggles follow; other values ignore
                // the click.
                if (type == 1) {
                    select();
                } else if (type == 2) {
                    attention();
                }
                break;
        }
    }

    private int up;
    private void attention() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("teacher_id", id);
        // The request carries the opposite of the current flag: currently following (1) sends "0"
        // to unfollow, and 0 sends "1".
        if (teachDetailBean.getFollow() == 1) {
            map.put("follow", "0");
        } else if (teachDetailBean.getFollow() == 0) {
            map.put("follow", "1");
        }
        RetrofitClient.getInstance().getApiService().attention(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        // The server's message is shown whatever the state.
                        ToastUtil.showShort(TeachIntroActivity.this, baseBean.getMsg());
                        if (baseBean.getState() == 1) {
                            // These static flags tell AttentionActivity or TeacherFragment to
                            // reload their lists when shown again.
                            if (up == 1)
                                AttentionActivity.isRefresh = true;
                            if (up == 2)
                                TeacherFragment.isRefresh = true;
                            // Flips the local flag to match the server so the next tap sends the
                            // reverse request.
                            if (teachDetailBean.getFollow() == 1) {
                                teachDetailBean.setFollow(0);
                                btnSelect.setText("关注");
                            } else if (teachDetailBean.getFollow() == 0) {
                                teachDetailBean.setFollow(1);
                                btnSelect.setText("取消关注");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ToastUtil.showShort(TeachIntroActivity.this, "网路错误，请检查后重试...");
                    }
                });

    }

    /**
     * Asks for confirmation, then posts the order id and teacher id. On state 1 it broadcasts
     * RefreshOrderListEvent so order lists reload, opens PayActivity and closes any open
     * YueKeActivity through AppManager.
     */
    private void select() {
        //选择这个老师
        new HintDailog(this)
                .setContent("确定选择该老师吗")
                .setCancelBtnText("取消")
                .setConfirmBtnText("确定")
                .setOnClickListener(new HintDailog.OnClickListener() {
                    @Override
                    public void onCancelClick(HintDailog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(HintDailog dialog) {
                        //选择老师

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", SPUtils.get(TeachIntroActivity.this, "id", "").toString());
                        map.put("token", SPUtils.get(TeachIntroActivity.this, "token", "").toString());
                        map.put("order_id", String.valueOf(orderId));
                        map.put("teacher_id", String.valueOf(id));
                        RetrofitClient.getInstance().getApiService().selectTeacher(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseBean>() {
                                    @Override
                                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                                        ToastUtil.showShort(TeachIntroActivity.this, baseBean.getMsg());
                                        if (baseBean.getState() == 1) {
                                            EventBus.getDefault().post(new RefreshOrderListEvent());
                                            startActivity(new Intent(TeachIntroActivity.this, PayActivity.class));
                                            AppManager.getAppManager().finishActivity(YueKeActivity.class);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        ToastUtil.showShort(TeachIntroActivity.this, "网路错误，请检查后重试...");
                                    }
                                });
                        // The dialog closes as soon as the request is started, without waiting for
                        // the reply.
                        dialog.dismiss();


                    }
                }).show();
    }
}
