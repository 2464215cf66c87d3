/*
 * Shows a teacher's profile. On creation it reads the teacher id from the launching intent,
 * fetches the details from the server with the signed-in user's stored id and token, and fills the
 * views when the response arrives. The fetched bean is kept in a field that the avatar click
 * handler and the follow toggle both read, so those actions rely on the fetch having succeeded
 * first. The follow button sends the opposite of the current follow flag, and it flips the local
 * flag and label only when the server reports success.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeacherDetailBean;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.utils.UrlUtils;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xlhratingbar_lib.XLHRatingBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TAsynopsisActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.ratingBar)
    XLHRatingBar ratingBar;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_examine)
    ImageView ivExamine;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_total_order)
    TextView tvTotalOrder;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    /**
     * Read from the "id" intent extra and sent as teacher_id in both the detail request and the
     * follow request.
     */
    private String teacherId;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    /**
     * Null until getTeacher gets state 1. setData reads it, attention does nothing while it is null,
     * and attention's success callback rewrites its follow flag so the next click sends the opposite value.
     */
    private TeacherDetailBean teacherDetailBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ta_asynopsis);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("TA的介绍");
        llAll.setVisibility(View.GONE);
        // Must be read before getTeacher runs, because the request map uses teacherId.
        teacherId = getIntent().getStringExtra("id");
        getTeacher();
    }

    private void getTeacher() {
        showProgressDialog("正在获取信息...");

        HashMap<String, String> map = new HashMap<>();
        // The caller's id and token come from shared preferences with empty-string defaults, so a
        // signed-out user still sends both keys, with empty values.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("teacher_id", teacherId);

        // The request runs on the IO scheduler, and both callbacks run on the main thread, so they
        // can update views directly.
        RetrofitClient.getInstance().getApiService().getTeacherDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<TeacherDetailBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<TeacherDetailBean> response) throws Exception {
                        dismissProgressDialog();
                        // State 1 stores the data and renders it. State 0 toasts the server
                        // message and closes the screen 2000 ms later, so the toast can be read
                        // first. Any other state only dismisses the dialog, which leaves the views
                        // unfilled.
                        if (response.getState() == 1) {
                            teacherDetailBean = response.getData();
                            setData();
                        } else if (response.getState() == 0) {
                            ToastUtil.showShort(TAsynopsisActivity.this, response.getMsg());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A network failure only dismisses the dialog. The bean stays null and no
                        // message is shown.
                        dismissProgressDialog();
                    }
                });
    }

    private void setData() {
        // Loads the avatar URL built by UrlUtils.ImageUrl, crops it into a circle and falls back
        // to the touxiang mipmap on error. DiskCacheStrategy.SOURCE caches the original download.
        Glide.with(mContext)
                .load(UrlUtils.ImageUrl(teacherDetailBean.getHeadimg()))
                .centerCrop()
                .error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivHead);

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted as a sticky event so that PhotoViewActivity, which starts on the next
                // line, can still receive it after it registers.
                EventBus.getDefault().postSticky(new ImageViewEvent("http://203.0.113.10/" + teacherDetailBean.getHeadimg()));
                mContext.startActivity(new Intent(mContext, PhotoViewActivity.class));
            }
        });

        tvName.setText(teacherDetailBean.getFull_name());

        // Only the exact string "1" shows the badge; any other value hides it.
        if (teacherDetailBean.getExamine().equals("1")) {
            ivExamine.setVisibility(View.VISIBLE);
        } else {
            ivExamine.setVisibility(View.GONE);
        }

        tvTotalOrder.setText("已完成公开课" + teacherDetailBean.getTotal_order() + "次");

        // Levels 1 to 5 each pick a rank image. Any other value leaves ivLevel unchanged.
        if (teacherDetailBean.getLevel()==1){
            ivLevel.setImageResource(R.mipmap.rank_one);
        }else if (teacherDetailBean.getLevel()==2){
            ivLevel.setImageResource(R.mipmap.rank_tow);
        }else if (teacherDetailBean.getLevel()==3){
            ivLevel.setImageResource(R.mipmap.rank_three);
        }else if (teacherDetailBean.getLevel()==4){
            ivLevel.setImageResource(R.mipmap.rank_four);
        }else if (teacherDetailBean.getLevel()==5){
            ivLevel.setImageResource(R.mipmap.rank_five);
        }

        // The praise string is parsed as an integer and drives three views: the progress bar out
        // of 100, the score label and the rating bar's selected count. For example, praise "80"
        // gives progress 80 of 100 and the label "80分".
        progressBar.setMax(100);
        progressBar.setProgress(Integer.valueOf(teacherDetailBean.getPraise()));
        tvNum.setText(teacherDetailBean.getPraise() + "分");
        ratingBar.setCountSelected(Integer.valueOf(teacherDetailBean.getPraise()));
        Glide.with(mContext)
                .load(UrlUtils.ImageUrl(teacherDetailBean.getQualification_certificate()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivImage);

        // A follow flag of "1" means the user already follows this teacher, so the button offers
        // to unfollow. Any other value offers to follow.
        if (teacherDetailBean.getFollow().equals("1")){
            textView2.setText("取消关注");
        }else{
            textView2.setText("关注TA");
        }

    }

    @OnClick({R.id.iv_back, R.id.textView2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.textView2:
                attention();
                break;
        }
    }

    /**
     * follow  1 添加关注  0 取消关注
     */
    private void attention() {
        // The follow value sent is the inverse of the current flag: "1" sends 0 and "0" sends 1.
        // Any other flag value sends no follow key at all.
        if (teacherDetailBean == null) return;
        HashMap<String,String> map = new HashMap<>();

        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("teacher_id",teacherId);

        if (teacherDetailBean.getFollow().equals("1")){
            map.put("follow",""+0);
        }else if (teacherDetailBean.getFollow().equals("0")){
            map.put("follow",""+1);
        }

        RetrofitClient.getInstance().getApiService().attention(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        // The server message is toasted whatever the state.
                        ToastUtil.showShort(TAsynopsisActivity.this,baseBean.getMsg());
                        // The local flag and the label flip only on state 1, which keeps them in
                        // step with the server. A rejected request leaves both unchanged.
                        if (baseBean.getState()==1){
                            if (teacherDetailBean.getFollow().equals("1")){
                                teacherDetailBean.setFollow("0");
                                textView2.setText("关注TA");
                            }else if (teacherDetailBean.getFollow().equals("0")){
                                teacherDetailBean.setFollow("1");
                                textView2.setText("取消关注");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Network errors on the follow request are ignored, with no message and no
                    // change to the flag.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });

    }

}
