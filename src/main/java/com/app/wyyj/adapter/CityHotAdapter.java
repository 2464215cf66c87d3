/*
 * Shows hot city names as grid items in a RecyclerView and hands the tapped name to an optional
 * listener. The list is held by reference, so changes to it appear only after the caller notifies
 * the adapter.
 */
package com.app.wyyj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;

import java.util.List;

/**
 * 热门城市格子
 */
public class CityHotAdapter extends RecyclerView.Adapter<CityHotAdapter.ViewHolder> {
    private List<String> hotList;
    private OnItemClickListener listener;

    public CityHotAdapter(List<String> hotList) {
        this.hotList = hotList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_hot_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String city = hotList.get(position);
        holder.tvCity.setText(city);
        // A new listener is set on each bind and captures the name for this position, so a
        // recycled view reports the city it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnItemClickListener is called, or after it is set to null, are
                // ignored.
                if (listener != null) {
                    listener.itemClick(city);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCity;

        ViewHolder(View view) {
            super(view);
            // The text view is looked up once when the holder is created, not on every bind.
            tvCity = (TextView) view.findViewById(R.id.tv_hotCity);
        }
    }

    public interface OnItemClickListener {
        void itemClick(String city);
    }
}
