/*
 * Renders each specification group of a goods item as one row of tappable values, keeping at most
 * one chosen value per group name in a map that all rows share. A tap toggles that group's choice,
 * redraws every row so the highlight follows the map, and broadcasts a SelectBean over the default
 * EventBus.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.bean.GoodsDetailBean;
import com.app.wyyj.bean.SelectBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品规格组：每组一行，点选某值即发出 SelectBean，再点同一值取消（与详情页一致）
 */
public class CommodityDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsDetailBean.SpecBean> mData;
    /**
     * Maps group name to chosen value; two groups with the same name would share one entry.
     */
    private Map<String, String> chosen = new HashMap<>();

    public CommodityDetailsAdapter(Context context, List<GoodsDetailBean.SpecBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spec, parent, false);
        }
        final String name = mData.get(position).getName();
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
        LinearLayout values = convertView.findViewById(R.id.ll_values);
        // Rows are recycled, so the old value views must be cleared or each bind would append
        // another full set.
        values.removeAllViews();
        for (final String value : mData.get(position).getValue()) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_spec_value, values, false);
            tv.setText(value);
            // Highlighted only when this value is the group's stored choice; with no choice get
            // returns null and nothing in the row is highlighted.
            boolean on = value.equals(chosen.get(name));
            tv.setTextColor(on ? Color.WHITE : mContext.getResources().getColor(R.color.text_tow));
            tv.setBackgroundColor(on ? mContext.getResources().getColor(R.color.yst_red) : Color.parseColor("#eeeeee"));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (value.equals(chosen.get(name))) {
                        chosen.remove(name);
                    } else {
                        chosen.put(name, value);
                    }
                    // Redrawing all rows is what moves the highlight; the event is then given the
                    // tapped name and value whether the tap set or cleared the choice.
                    notifyDataSetChanged();
                    SelectBean selectBean = new SelectBean();
                    selectBean.setName(name);
                    selectBean.setSelect(value);
                    EventBus.getDefault().post(selectBean);
                }
            });
            values.addView(tv);
        }
        return convertView;
    }
}
