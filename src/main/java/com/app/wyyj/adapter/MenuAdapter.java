/*
 * Drives the left menu of top-level categories, highlighting the item whose position equals
 * checked. A tap first moves the highlight through checkItem and then reports the category and
 * position to the listener; checkItem can also be called from outside to select an item without a
 * tap.
 */
package com.app.wyyj.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.bean.CateListBean;

import java.util.List;

/**
 * 分类页左侧菜单：一项一个一级分类，选中项高亮
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CateListBean.CateBean> list;
    private OnItemClickListener<CateListBean.CateBean> onItemClickListener;
    /**
     * Starts at 0, so the first item is highlighted before any tap; a value outside the list
     * highlights nothing.
     */
    private int checked;

    public MenuAdapter(List<CateListBean.CateBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener<CateListBean.CateBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void checkItem(int position) {
        checked = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item layout's root must itself be a TextView, since itemView is cast to one.
        TextView tv = (TextView) holder.itemView;
        tv.setText(list.get(position).getName());
        boolean on = position == checked;
        tv.setTextColor(tv.getResources().getColor(on ? R.color.yst_red : R.color.text_tow));
        // The selected item gets red text on white, the others text_tow text on light grey.
        tv.setBackgroundColor(on ? Color.WHITE : Color.parseColor("#f2f2f2"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkItem(position);
                if (onItemClickListener != null) onItemClickListener.itemClick(list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener<T> {
        void itemClick(T menu, int position);
    }
}
