/*
 * Lists the goods of one order's details, one row per ProductDetailsBean.GoodsBean.
 * onBindViewHolder builds each picture address, loads it with Glide, and shows the name and price.
 * Row clicks go to the OnClickListener set through the chainable setOnClickListener, which
 * receives this adapter and the row position.
 */
package com.app.wyyj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.bean.ProductDetailsBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class OrderDetailsGoodsAdapter extends RecyclerView.Adapter {

    private List<ProductDetailsBean.GoodsBean> list;
    private OnClickListener onClickListener;


    /**
     * The list is kept as passed, not copied; a null list gives zero rows.
     */
    public OrderDetailsGoodsAdapter(List<ProductDetailsBean.GoodsBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        // Absolute http or https paths are used unchanged; anything else gets the server root
        // prepended. For example, "img/a.jpg" becomes the root followed by "img/a.jpg".
        final StringBuffer url = new StringBuffer();
        if (list.get(position).getMain_picture().startsWith("http://")
                || list.get(position).getMain_picture().startsWith("https://")) {
            url.append(list.get(position).getMain_picture());
        } else {
            url.append("http://203.0.113.10/");
            url.append(list.get(position).getMain_picture());
        }

        Glide.with(holder.itemView.getContext()).load(url.toString()).into(vh.ivOrderImg);
        vh.tvPrductName.setText(list.get(position).getOp_name());
        vh.tvOrderIntegral.setText(list.get(position).getPrice());
        // A handler is attached on every bind and checks for a listener only when tapped, so a
        // listener set after binding still gets clicks.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.click(OrderDetailsGoodsAdapter.this, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_orderImg)
        ImageView ivOrderImg;
        @BindView(R.id.tv_prduct_name)
        TextView tvPrductName;
        @BindView(R.id.tv_order_integral)
        TextView tvOrderIntegral;
        @BindView(R.id.lin_product)
        LinearLayout linProduct;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the adapter.
     */
    public OrderDetailsGoodsAdapter setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void click(OrderDetailsGoodsAdapter adapter, int position);
    }
}
