/*
 * Lists the user's open-class orders with course name, time span and a state label that stateText
 * derives from status and ocs_status. ButterKnife fills the holder fields, and showViewHolder
 * casts to that holder, so createViewHOldeHolder must return it.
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
import com.app.wyyj.bean.OpenClassListBean;

import java.util.List;

/**
 * 我的公开课订单列表, 状态按 (status, ocs_status) 显示
 */
public class MyOpenClassAdapter extends BaseRecyclerAdapter<OpenClassListBean> {

    public MyOpenClassAdapter(Context context, List<OpenClassListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final OpenClassListBean bean = mDatas.get(position);
        viewHolder.tvCourse.setText(bean.getCourse_name());
        // Day and week are joined by one space, then two spaces precede start~end, so start 09:00
        // and end 10:00 end the line with 09:00~10:00.
        viewHolder.tvTime.setText(bean.getMonth_day() + " " + bean.getWeek() + "  " + bean.getStart_hour_minute() + "~" + bean.getEnd_hour_minute());
        viewHolder.tvState.setText(stateText(bean.getStatus(), bean.getOcs_status()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position, bean);
                }
            }
        });
    }

    /**
     * Status 666, or 300 with ocs_status 3, is completed; other 300 cases show started for
     * ocs_status 2 and not started otherwise; 100 maps ocs_status 0 to awaiting payment, 1 to not
     * started and anything else to cancelled; every other status shows not started. For example
     * (300, 2) gives 已开始 and (100, 5) gives 已取消.
     */
    static String stateText(int status, int ocsStatus) {
        if (status == 666 || (status == 300 && ocsStatus == 3)) {
            return "已完成";
        } else if (status == 300) {
            return ocsStatus == 2 ? "已开始" : "未开始";
        } else if (status == 100) {
            return ocsStatus == 0 ? "待支付" : ocsStatus == 1 ? "未开始" : "已取消";
        }
        return "未开始";
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_my_open_class, parent, false));
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.tv_course)
        TextView tvCourse;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_state)
        TextView tvState;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
