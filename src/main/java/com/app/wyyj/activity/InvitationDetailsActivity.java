/*
 * Shows one invited user's details: avatar, nickname, times and a count text. The record arrives
 * as a sticky EventBus event that the list screen posts just before this activity starts. init
 * reads the event and removes it so a later open cannot reuse it. It then fills the views,
 * converting second-based timestamps with times.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.bean.InvitedToRecordBean;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class InvitationDetailsActivity extends FragmentActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_time2)
    TextView tvTime2;
    @BindView(R.id.tv_time3)
    TextView tvTime3;
    @BindView(R.id.tv_number)
    TextView tvNumber;

    private InvitedToRecordBean invitedToRecordBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_details);
        ButterKnife.bind(this);
        init ();
    }

    private void init () {
        tvTitle.setText("邀请记录");
        // Reads the sticky InvitedToRecordBean; without one, for example on recreation, the screen
        // closes.
        invitedToRecordBean = EventBus.getDefault().getStickyEvent(InvitedToRecordBean.class);
        EventBus.getDefault().removeStickyEvent(InvitedToRecordBean.class);
        if (invitedToRecordBean == null) {
            finish();
            return;
        }
        // The avatar URL is a fixed server prefix plus the record's headimg path. The image is
        // center-cropped, made circular by GlideCircleTransform, and the source image is cached on
        // disk.
        Glide.with(this)
                .load("http://203.0.113.10/" + invitedToRecordBean.getHeadimg())
                .centerCrop()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivHead);
        tvName.setText(invitedToRecordBean.getNickname());
        tvTime.setText("邀请时间：" + times(invitedToRecordBean.getCreate_time()));
        tvTime2.setText("TA注册时间：" + times(invitedToRecordBean.getCreate_time()));
        // A first_class_time of "0" is treated as no booking time: that row is hidden and the
        // count shows 0张. Otherwise the row shows the converted time and the count shows 1张.
        if (invitedToRecordBean.getFirst_class_time().equals("0")) {
            tvTime3.setVisibility(View.GONE);
            tvNumber.setText("0张");
        } else {
            tvTime3.setText("TA约课时间：" + times(invitedToRecordBean.getFirst_class_time()));
            tvNumber.setText("1张");
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Treats s as seconds since the epoch and formats it as month, day and time in the device's
     * default zone. The 1000L long factor widens the int from parseInt before the multiply, so
     * 1700000000 becomes 1700000000000 ms with no int overflow. A non-numeric s throws
     * NumberFormatException.
     */
    public String times(String s){
        SimpleDateFormat sdr = new SimpleDateFormat("MM月dd日    HH:mm:ss");
        // 注意由于时间戳单位为秒，所以要 * 1000 转换为毫秒值
        Long.valueOf(s);//得到Long
        int i = Integer.parseInt(s);//得到Integer
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }
}
