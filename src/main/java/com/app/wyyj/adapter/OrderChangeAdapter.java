/*
 * Shows product-exchange orders in a RecyclerView, one row per ProductChangeBean. addDataList and
 * clearDataList change the backing list without notifying the view, so the caller must request a
 * refresh afterwards. onBindViewHolder maps each order's status code to a label and colour,
 * formats its creation time, loads its picture with Glide, and fills in name and price. It also
 * attaches the click listener set through setOnItemClickListener.
 */
package com.app.wyyj.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.bean.ProductChangeBean;
import com.app.wyyj.listener.BaseOnItemClickListener;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderChangeAdapter extends RecyclerView.Adapter {

    /**
     * The list-taking constructor keeps the caller's list object itself, so edits made on either
     * side show up in the rows.
     */
    private List<ProductChangeBean> list;
    private BaseOnItemClickListener<ProductChangeBean> onItemClickListener;


    public OrderChangeAdapter() {
        list = new ArrayList<>();
    }

    /**
     * A null list still gives zero rows through getItemCount, but addDataList and clearDataList
     * need a non-null list.
     */
    public OrderChangeAdapter(List<ProductChangeBean> list) {
        this.list = list;
    }

    public void addDataList(List<ProductChangeBean> mList) {
        list.addAll(mList);
    }

    public void clearDataList() {
        list.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_change, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        // Status is matched as text, so a null status throws from the switch. A code not listed
        // here, such as "400", falls to the default label. Only "666" gets the grey colour; every
        // other case uses the orange one.
        switch (list.get(position).getStatus()) {
            case "-100":
                vh.tvOrderState.setText("订单已取消");
                vh.tvOrderState.setTextColor(Color.parseColor("#ff9822"));
                break;
            case "200":
                vh.tvOrderState.setText("待发货");
                vh.tvOrderState.setTextColor(Color.parseColor("#ff9822"));
                break;
            case "300":
                vh.tvOrderState.setText("待收货");
                vh.tvOrderState.setTextColor(Color.parseColor("#ff9822"));
                break;
            case "666":
                vh.tvOrderState.setText("已收货");
                vh.tvOrderState.setTextColor(Color.parseColor("#9a9a9a"));
                break;
            case "100":
                vh.tvOrderState.setText("待支付");
                vh.tvOrderState.setTextColor(Color.parseColor("#ff9822"));
                break;
            default:
                vh.tvOrderState.setText("unknow");
                vh.tvOrderState.setTextColor(Color.parseColor("#ff9822"));
        }
        // Only the last row hides its divider. Both branches are needed because a recycled holder
        // keeps the visibility set for its previous row.
        if (position == getItemCount() - 1) {
            vh.viewLine.setVisibility(View.GONE);
        } else {
            vh.viewLine.setVisibility(View.VISIBLE);
        }
        //创建 sdf 对象，解析日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        // create_time is in seconds, so it is scaled by 1000 for Date; 1500000000 becomes
        // 1500000000000 ms. A value that does not parse clears the old text of a recycled holder.
        try {
            //创建日期对象 并把字符串赋值给日期对象
            Date date = new Date(Long.parseLong(list.get(position).getCreate_time()) * 1000L);
            //格式化date为我们此时需要的日期格式的字符串
            String format = sdf.format(date);
            vh.tvOrderTime.setText(format);
        } catch (Exception e) {
            e.printStackTrace();
            vh.tvOrderTime.setText("");
        }
        // Absolute http or https paths are loaded as given; any other value is treated as relative
        // and prefixed with the fixed server root. A null picture path throws here.
        if (list.get(position).getMain_picture().startsWith("http://")
                || list.get(position).getMain_picture().startsWith("https://")) {
            Glide.with(vh.itemView.getContext()).load(list.get(position).getMain_picture()).into(vh.ivOrderImg);
        } else {
            Glide.with(vh.itemView.getContext()).load("http://203.0.113.10/" + list.get(position).getMain_picture()).into(vh.ivOrderImg);
        }
        vh.tvPrductName.setText(list.get(position).getOp_name());
        vh.tvOrderIntegral.setText(list.get(position).getPrice());
        // The listener is checked at bind time, so one set after rows are bound reaches those rows
        // only when they are bound again.
        if (onItemClickListener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index captured when the row was bound, and the bean is read
                    // from the list again at click time.
                    onItemClickListener.itemClick(OrderChangeAdapter.this, list.get(position), position, vh.itemView);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(BaseOnItemClickListener<ProductChangeBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor through the matching binding
     * class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_orderTime)
        TextView tvOrderTime;
        @BindView(R.id.tv_orderState)
        TextView tvOrderState;
        @BindView(R.id.iv_orderImg)
        ImageView ivOrderImg;
        @BindView(R.id.tv_prduct_name)
        TextView tvPrductName;
        @BindView(R.id.tv_order_integral)
        TextView tvOrderIntegral;
        @BindView(R.id.viewLine)
        View viewLine;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
