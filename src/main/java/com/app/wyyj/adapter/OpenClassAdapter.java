/*
 * Binds each public-class entry into one item_open_class row and forwards row taps to the listener
 * set on the base adapter. The base class calls createViewHOldeHolder to inflate a row, and that
 * row's holder binds its six text views through ButterKnife. The base class then calls
 * showViewHolder with a position, which fills those views from the entry at that position in
 * mDatas.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.OpenClassBean;

import java.util.List;

/**
 * 公开课列表
 */
public class OpenClassAdapter extends BaseRecyclerAdapter<OpenClassBean.ListBean> {

    public OpenClassAdapter(Context context, List<OpenClassBean.ListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        // The cast holds because createViewHOldeHolder below only ever returns this class's
        // ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        final OpenClassBean.ListBean bean = mDatas.get(position);
        viewHolder.tvCourse.setText(bean.getCourse_name() + "  " + bean.getTask_name());
        // The start and end times are joined with "~", so "09:00" and "10:30" read "09:00~10:30"
        // after the month-day.
        viewHolder.tvTime.setText(bean.getMonth_day() + "  " + bean.getStart_hour_minute() + "~" + bean.getEnd_hour_minute());
        viewHolder.tvAddr.setText(bean.getAddress() + "  " + bean.getDistance() + "km");
        viewHolder.tvName.setText(bean.getFull_name());
        // The count is enrolled over total: enroll_num 3 and partake_num 10 show 已报名3/10人.
        viewHolder.tvNumber.setText("已报名" + bean.getEnroll_num() + "/" + bean.getPartake_num() + "人");
        viewHolder.tvPrice.setText(bean.getPrice() + "元");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so a row tapped before setOnItemClickListener does
                // nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position, bean);
                }
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_open_class, parent, false));
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.tv_course)
        TextView tvCourse;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_addr)
        TextView tvAddr;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_number)
        TextView tvNumber;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        ViewHolder(View view) {
            super(view);
            // Binding runs right after super, so every field is set before showViewHolder first
            // reads it.
            ButterKnife.bind(this, view);
        }
    }
}
