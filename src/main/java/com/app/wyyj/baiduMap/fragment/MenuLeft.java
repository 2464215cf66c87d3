/*
 * Side menu fragment. When its view is created, it inflates the menu layout, binds the rows with
 * ButterKnife, and fills the header with the user's nickname and a circular avatar. One click
 * handler serves every row and opens the matching screen; in two cases it first posts an EventBus
 * event for the next screen to read. The binding made in onCreateView is released in
 * onDestroyView, so the bound views can only be used between those two calls.
 */
package com.app.wyyj.baiduMap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.MyApplication;
import com.app.wyyj.R;
import com.app.wyyj.activity.AttentionActivity;
import com.app.wyyj.activity.BalanceActivity;
import com.app.wyyj.activity.BecomeATeacherActivity;
import com.app.wyyj.activity.ComplaintFeedbackActivity;
import com.app.wyyj.activity.CouponActivity;
import com.app.wyyj.activity.InvitationActivity;
import com.app.wyyj.activity.PersonalInfoActivity;
import com.app.wyyj.activity.SetActivity;
import com.app.wyyj.activity.SystemMessagesActivity;
import com.app.wyyj.activity.WebActivity;
import com.app.wyyj.event.PersonalInfoEvent;
import com.app.wyyj.event.TypeEvent;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class MenuLeft extends Fragment {

    /**
     * Root view inflated in onCreateView; ButterKnife binds the annotated fields against it.
     */
    private View contentView;
    /**
     * Handle returned by ButterKnife.bind, kept so onDestroyView can clear the bound view
     * references.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.ll_balance)
    LinearLayout llBalance;
    @BindView(R.id.ll_attention)
    LinearLayout llAttention;
    @BindView(R.id.ll_coupons)
    LinearLayout llCoupons;
    @BindView(R.id.ll_become_a_teacher)
    LinearLayout llBecomeATeacher;
    @BindView(R.id.ll_invitation)
    LinearLayout llInvitation;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_opinion)
    LinearLayout llOpinion;
    @BindView(R.id.ll_regard)
    LinearLayout llRegard;
    @BindView(R.id.ll_set)
    LinearLayout llSet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView=inflater.inflate(R.layout.menuleft,container,false);
        // Binding must happen before add(), because add() reads the bound tvName and ivHead
        // fields.
        unbinder= ButterKnife.bind(this,contentView);
        add();
        return contentView;
    }

    /**
     * Assumes MyApplication.user is already populated, since both the nickname and the avatar path
     * are read from it.
     */
    private void add() {
        tvName.setText(MyApplication.user.getNickname());

        // The avatar URL is a fixed server prefix plus the stored head image path. The image is
        // center-cropped and then clipped to a circle by GlideCircleTransform. The SOURCE strategy
        // caches the downloaded original rather than the transformed result.
        Glide.with(getActivity())
                .load("http://203.0.113.10/" + MyApplication.user.getHeadimg())
                .centerCrop()
                .transform(new GlideCircleTransform(getActivity()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivHead);
    }

    /**
     * One handler serves the header and the ten menu rows, and the switch picks the target screen
     * by the clicked view's id.
     */
    @OnClick({R.id.ll_message, R.id.rl_head, R.id.ll_balance, R.id.ll_attention, R.id.ll_coupons, R.id.ll_become_a_teacher, R.id.ll_invitation, R.id.ll_feedback, R.id.ll_opinion, R.id.ll_regard, R.id.ll_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_message:
                startActivity(new Intent(getActivity(), SystemMessagesActivity.class));
                break;
            case R.id.rl_head:
                // The event marks that the profile screen is being opened from the home page. It
                // is sent with post(), not postSticky, so only subscribers already registered at
                // this moment receive it, and that happens before the activity starts.
                PersonalInfoEvent personalInfoEvent=new PersonalInfoEvent();
                personalInfoEvent.setHomePageCome(true);
                EventBus.getDefault().post(personalInfoEvent);
                startActivity(new Intent(getActivity(),PersonalInfoActivity.class));
                break;
            case R.id.ll_balance:
                startActivity(new Intent(getActivity(),BalanceActivity.class));
                break;
            case R.id.ll_attention:
                startActivity(new Intent(getActivity(),AttentionActivity.class));
                break;
            case R.id.ll_coupons:
                // Type 1 is posted sticky, so CouponActivity can still read it after it registers,
                // even though the post happens before the activity starts.
                TypeEvent typeEvent = new TypeEvent();
                typeEvent.setType(1);
                EventBus.getDefault().postSticky(typeEvent);
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.ll_become_a_teacher:
                startActivity(new Intent(getActivity(), BecomeATeacherActivity.class));
                break;
            case R.id.ll_invitation:
                startActivity(new Intent(getActivity(), InvitationActivity.class));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(getActivity(), ComplaintFeedbackActivity.class));
                break;
            case R.id.ll_opinion:
                // WebActivity serves two rows and learns which page to show from the "type" extra:
                // 1 here, and 2 for the regard row below.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_regard:
                Intent intent1 = new Intent(getActivity(), WebActivity.class);
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;
            case R.id.ll_set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
        }
    }
    @Override
    public void onDestroyView() {
        // Unbinding clears the ButterKnife view references when the view is destroyed, because the
        // fragment instance can outlive its view.
        super.onDestroyView();
        unbinder.unbind();
    }
}
