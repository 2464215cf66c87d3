/*
 * Fills a side menu with the signed-in user's name, a round avatar and an unread-message badge,
 * and opens the matching screen when one of its rows is tapped. The name and avatar come from the
 * static MyApplication.user and are drawn by add() when the view is created and again on each
 * UpdateUserEvent. The badge changes only when a MessageNumBean is posted on the EventBus. The
 * fragment is subscribed from onCreateView to onDestroyView, so events arrive only while its bound
 * views exist.
 */
package com.app.wyyj.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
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
import com.app.wyyj.activity.MyMessageActivity;
import com.app.wyyj.activity.PersonalInfoActivity;
import com.app.wyyj.activity.SetActivity;
import com.app.wyyj.activity.WebActivity;
import com.app.wyyj.bean.MessageNumBean;
import com.app.wyyj.event.PersonalInfoEvent;
import com.app.wyyj.event.TypeEvent;
import com.app.wyyj.event.UpdateUserEvent;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuLeft extends Fragment {
    @BindView(R.id.iv_head)
    ImageView rivUserHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_special_msg_num)
    RelativeLayout rlSpecialMsgNum;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;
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
    @BindView(R.id.tv_special_msg_num)
    TextView tvSpecialMsgNum;

    Unbinder unbinder;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.menuleft, container, false);
        // Views are bound before add() runs, because add() writes straight into tvName and
        // rivUserHead.
        unbinder = ButterKnife.bind(this, contentView);
        add();

        // Registering after the first add() means nothing reaches the subscribers before the views
        // hold their first values; onDestroyView undoes this once for each view created.
        EventBus.getDefault().register(this);

        return contentView;
    }

    /**
     * Does nothing when MyApplication.user is null, leaving the name and avatar as the layout
     * defines them. It calls getActivity(), so it must only run while the fragment is attached.
     */
    private void add() {
        if (MyApplication.user != null) {
            tvName.setText(MyApplication.user.getNickname());
            // A null or empty headimg counts as "no avatar" and gets the bundled touxiang image;
            // any other value is joined to the server base URL to form the image address.
            if (MyApplication.user.getHeadimg() != null && !MyApplication.user.getHeadimg().equals("")) {
                Glide.with(getActivity())
                        .load("http://203.0.113.10/" + MyApplication.user.getHeadimg())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(rivUserHead) {
                            // Runs on the main thread once the bitmap is decoded;
                            // setCircular(true) clips the center-cropped square to a circle before
                            // it is shown.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                rivUserHead.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                rivUserHead.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.touxiang));
            }

            // Uses the same null/empty test as above, so both branches always agree. Glide keeps
            // one request per view, so this load replaces the one just started. It rounds the
            // image with GlideCircleTransform, keeps the source on disk, and shows touxiang while
            // loading and on error.
            if (MyApplication.user.getHeadimg() != null && !MyApplication.user.getHeadimg().equals("")) {
                Glide.with(getActivity()).load("http://203.0.113.10/" + MyApplication.user.getHeadimg()).centerCrop()
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.touxiang).error(R.mipmap.touxiang)
                        .into(rivUserHead);
            } else {
                rivUserHead.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.touxiang));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(UpdateUserEvent updateUserEvent) {
        add();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upNumber(MessageNumBean messageNumBean) {
        if (messageNumBean != null) {
            if (messageNumBean.getAll_msg_num() == 0) {
                // INVISIBLE, not GONE, keeps the badge's space in the layout, so the row does not
                // shift when the count changes.
                rlSpecialMsgNum.setVisibility(View.INVISIBLE);
            } else {
                rlSpecialMsgNum.setVisibility(View.VISIBLE);
                // Caps the text at "99": a count of 150 shows "99" and a count of 7 shows "7".
                if (messageNumBean.getAll_msg_num() >= 99) {
                    tvSpecialMsgNum.setText("99");

                } else {
                    tvSpecialMsgNum.setText(messageNumBean.getAll_msg_num() + "");
                }
            }
        }
    }

    /**
     * One handler serves all eleven rows; the switch picks the target screen by view id, and an id
     * not listed does nothing.
     */
    @OnClick({R.id.ll_message, R.id.rl_head, R.id.ll_balance, R.id.ll_attention, R.id.ll_coupons, R.id.ll_become_a_teacher, R.id.ll_invitation, R.id.ll_feedback, R.id.ll_opinion, R.id.ll_regard, R.id.ll_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_message:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));

                break;
            case R.id.rl_head:
                PersonalInfoEvent personalMyEvent = new PersonalInfoEvent();
                personalMyEvent.setHomePageCome(true);
                // Posted as sticky before the activity starts, so PersonalInfoActivity still
                // receives the flag when it registers later. The flag marks that the request came
                // from this menu.
                EventBus.getDefault().postSticky(personalMyEvent);
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.ll_balance:
                //余额
                startActivity(new Intent(getActivity(), BalanceActivity.class));
                break;
            case R.id.ll_attention:
                //关注
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;
            case R.id.ll_coupons:
                //优惠券
                TypeEvent typeEvent = new TypeEvent();
                typeEvent.setType(1);
                // Sticky for the same reason: CouponActivity reads the type after it starts and
                // registers.
                EventBus.getDefault().postSticky(typeEvent);
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.ll_become_a_teacher:
                //成为老师
                startActivity(new Intent(getActivity(), BecomeATeacherActivity.class));
                break;
            case R.id.ll_invitation:
                //邀请有礼
                startActivity(new Intent(getActivity(), InvitationActivity.class));
                break;
            case R.id.ll_feedback:
                //投诉反馈
                startActivity(new Intent(getActivity(), ComplaintFeedbackActivity.class));
                break;
            case R.id.ll_opinion:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // WebActivity is shared by two rows; the "type" extra (1 here, 2 for the row
                // below) tells it which content to load.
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
        super.onDestroyView();
        // Views are unbound before unregistering; the main-thread subscribers cannot run between
        // these two calls, because this method itself runs on the main thread.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);

    }
}
