/*
 * Shows public-class history orders with the same row layout and holder as MyOpenClassAdapter, and
 * reuses its stateText mapping, so both lists look and read alike. Taps reach the base adapter's
 * listener together with the OpenClassListBean at that position.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.OpenClassListBean;

import java.util.List;

/**
 * 公开课历史订单列表 (与我的公开课同一行布局)
 */
public class OpenClassHistoryOrderAdapter extends BaseRecyclerAdapter<OpenClassListBean> {

    public OpenClassHistoryOrderAdapter(Context context, List<OpenClassListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        // The cast relies on createViewHOldeHolder below building a MyOpenClassAdapter.ViewHolder.
        // If one changes without the other, binding throws ClassCastException.
        final MyOpenClassAdapter.ViewHolder viewHolder = (MyOpenClassAdapter.ViewHolder) holder;
        final OpenClassListBean bean = mDatas.get(position);
        viewHolder.tvCourse.setText(bean.getCourse_name());
        viewHolder.tvTime.setText(bean.getMonth_day() + "  " + bean.getStart_hour_minute() + "~" + bean.getEnd_hour_minute());
        // The label is derived from both status and ocs_status by MyOpenClassAdapter.stateText, so
        // any change there also changes this list.
        viewHolder.tvState.setText(MyOpenClassAdapter.stateText(bean.getStatus(), bean.getOcs_status()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position, bean);
                }
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // Inflates item_my_open_class because the reused holder looks up its views in that layout.
        return new MyOpenClassAdapter.ViewHolder(mInflater.inflate(R.layout.item_my_open_class, parent, false));
    }
}
