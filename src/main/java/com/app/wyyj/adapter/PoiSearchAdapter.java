/*
 * Shows suggestion results from the map search library as a list of address rows. The adapter
 * keeps the list given to its constructor and refills it in place through
 * notifyDataSetChanged(List). Each inner ViewHolder reads that list and the listener directly,
 * shows the suggestion key, and reports taps through OnItemClickListener.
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
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

public class PoiSearchAdapter extends RecyclerView.Adapter {

    private List<SuggestionResult.SuggestionInfo> poiInfos;
    private OnItemClickListener listener;

    public PoiSearchAdapter(List<SuggestionResult.SuggestionInfo> list) {
        poiInfos = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poisearch, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return poiInfos == null ? 0 : poiInfos.size();
    }

    /**
     * A null argument leaves the rows as they are. Otherwise the stored list is cleared and
     * refilled, so the constructor's list must be non-null and modifiable. Passing the stored list
     * itself leaves it empty, because clear runs before addAll.
     */
    public void notifyDataSetChanged(List<SuggestionResult.SuggestionInfo> allPoi) {
        if (allPoi != null) {
            poiInfos.clear();
            poiInfos.addAll(allPoi);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_addr)
        TextView tvAddr;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The click reads both the suggestion and the listener when tapped, using the position
         * captured at bind time.
         */
        public void bindData(final int position) {
            tvAddr.setText(poiInfos.get(position).key);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.itemClicked(position, poiInfos.get(position));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void itemClicked(int position, SuggestionResult.SuggestionInfo bean);
    }
}
