/*
 * Lists city search results by name in a RecyclerView and hands the tapped name to an optional
 * listener. notifyDataChanged replaces the contents of the list passed to the constructor in place
 * and refreshes every row, so the caller's list object is shared and changed.
 */
package com.app.wyyj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.view.cityCheckView.City;

import java.util.List;

/**
 * 城市搜索结果
 */
public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.ViewHolder> {
    private List<City> cityList;
    private OnitemClickListener listener;

    public CitySearchAdapter(List<City> cityList) {
        this.cityList = cityList;
    }

    public void setOnitemClickListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    public void notifyDataChanged(List<City> cities) {
        // Clearing happens before adding, so an empty argument empties the list. Passing the
        // adapter's own list would clear it first and leave it empty.
        cityList.clear();
        cityList.addAll(cities);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the name is captured, so the listener receives a string rather than the City
        // object.
        final String name = cityList.get(position).getName();
        holder.tvCityName.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while no listener is set are ignored.
                if (listener != null) {
                    listener.itemClick(name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCityName;

        ViewHolder(View view) {
            super(view);
            // The text view is found once per holder and reused across binds.
            tvCityName = (TextView) view.findViewById(R.id.tv_cityName);
        }
    }

    public interface OnitemClickListener {
        void itemClick(String city);
    }
}
