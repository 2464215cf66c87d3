/*
 * Lists past class bookings and grows page by page: notifyDataChanged appends the new page to the
 * same list object given at construction, so the caller's list grows too, then redraws everything.
 * ButterKnife fills the holder's fields from the row layout.
 */
package com.app.wyyj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.bean.HistoryOrderBean;

import java.util.List;

/**
 * 历史订单列表; notifyDataChanged 追加下一页
 */
public class HistoryOrderAdapter extends RecyclerView.Adapter<HistoryOrderAdapter.ViewHolder> {
    private List<HistoryOrderBean.HistoryOrder> mData;

    public HistoryOrderAdapter(List<HistoryOrderBean.HistoryOrder> data) {
        mData = data;
    }

    /**
     * Needs a non-null list from the constructor, since addAll runs on it, while getItemCount
     * treats null as empty; an empty page only triggers a redraw.
     */
    public void notifyDataChanged(List<HistoryOrderBean.HistoryOrder> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryOrderBean.HistoryOrder bean = mData.get(position);
        // Start time and class hours share one line, so a class_time of 2 ends with 2课时; the total
        // price gets the 元 suffix.
        holder.tvTime.setText("约课时间: " + bean.getClass_start_time() + "    " + bean.getClass_time() + "课时");
        holder.tvCourse.setText("课程分类: " + bean.getCourse_category());
        holder.tvName.setText(bean.getFull_name());
        holder.tvPrice.setText(bean.getPay_all_price() + "元");
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_course)
        TextView tvCourse;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
