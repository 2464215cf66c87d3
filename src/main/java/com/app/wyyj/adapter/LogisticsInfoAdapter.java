/*
 * Shows the stages of a shipment's tracking, one row each with station text and time, in the order
 * the list holds them.
 */
package com.app.wyyj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.bean.logisticInfoBean;

import java.util.List;

/**
 * 物流轨迹：每条的站点说明与时间
 */
public class LogisticsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<logisticInfoBean.DataBean.TracesBean> list;

    public LogisticsInfoAdapter(List<logisticInfoBean.DataBean.TracesBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous holder, so views are looked up from itemView on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both texts come straight from the trace bean without formatting.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_station)).setText(list.get(position).getAcceptStation());
        ((TextView) v.findViewById(R.id.tv_time)).setText(list.get(position).getAcceptTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }
}
