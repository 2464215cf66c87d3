/*
 * Lists teachers with a head image, name, total hours and fan count. A row tap goes to the base
 * listener with the bean. The select label posts PositonBean, not the PositonsBean used by
 * TeacherAdaptr, carrying the row position on EventBus. The round head image loads the same way as
 * in the other teacher lists.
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
import com.app.wyyj.bean.RecommendTeacherBean;
import com.app.wyyj.event.PositonBean;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 抢单的老师: 点击条目看老师介绍, "选择TA" 发出 PositonBean
 */
public class YueKeAdapter extends BaseRecyclerAdapter<RecommendTeacherBean> {

    public YueKeAdapter(Context context, List<RecommendTeacherBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;
        final RecommendTeacherBean bean = mDatas.get(position);
        Glide.with(mContext).load("http://203.0.113.10/" + bean.getHeadimg()).error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext)).into(h.ivHead);
        h.tvName.setText(bean.getFull_name());
        // total_length is parsed as an integer and divided by 3600 with integer division, so 5400
        // shows "1小时" and 3599 shows "0小时". A non-numeric value throws NumberFormatException
        // during bind.
        h.tvHour.setText(Integer.valueOf(bean.getTotal_length()) / 3600 + "小时");
        h.tvFans.setText(bean.getFans() + "人");
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, bean);
                }
            }
        });
        h.tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is posted, so the subscriber has to map it back to an entry in
                // its own list.
                EventBus.getDefault().post(new PositonBean(position));
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_yueke_teacher, parent, false));
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        ImageView ivHead;
        TextView tvName, tvHour, tvFans, tvSelect;

        /**
         * Views are found once per holder, including the select label that the bind wires to
         * EventBus.
         */
        ViewHolder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvHour = (TextView) view.findViewById(R.id.tv_hour);
            tvFans = (TextView) view.findViewById(R.id.tv_fans);
            tvSelect = (TextView) view.findViewById(R.id.tv_select);
        }
    }
}
