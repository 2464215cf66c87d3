/*
 * Lists invited users with round avatar, nickname, registration time and whether they have booked
 * a class, and forwards row taps through CreditsExchangAdapter.click.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.InvitedToRecordBean;
import com.app.wyyj.utils.UrlUtils;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 邀请记录: 头像, 昵称, 注册时间, 是否已约课
 */
public class InvitedToRecordAdapter extends BaseRecyclerAdapter<InvitedToRecordBean> {

    public InvitedToRecordAdapter(Context context, List<InvitedToRecordBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        final InvitedToRecordBean bean = mDatas.get(position);
        // Registration time is formatted by CouponsToRemindAdapter.time; a first_class_time of
        // exactly "0" reads as not booked, and any other value, null included, as booked.
        View v = holder.itemView;
        // The default avatar shows while loading and when the load fails; GlideCircleTransform
        // crops the image round.
        Glide.with(mContext).load(UrlUtils.ImageUrl(bean.getHeadimg())).transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.touxiang).error(R.mipmap.touxiang).into((ImageView) v.findViewById(R.id.iv_head));
        ((TextView) v.findViewById(R.id.tv_name)).setText(bean.getNickname());
        ((TextView) v.findViewById(R.id.tv_time)).setText("注册时间：" + CouponsToRemindAdapter.time(bean.getCreate_time()));
        ((TextView) v.findViewById(R.id.tv_state)).setText("0".equals(bean.getFirst_class_time()) ? "未约课" : "已约课");
        // Each bind reattaches or clears the tap listener, matching the other shop lists.
        CreditsExchangAdapter.click(holder, mOnItemClickListener, position, bean);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_invited_to_record, parent, false)) {
        };
    }
}
