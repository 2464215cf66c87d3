/*
 * Binds recommended points-shop goods and holds two helpers that ClassificationDetailsAdapter also
 * uses: GoodsHolder, which caches a goods row's views and fills them, and click, which wires a row
 * tap to the item listener. showViewHolder relies on createViewHOldeHolder returning a
 * GoodsHolder, since it casts to it.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.GoodsRecommendBean;
import com.app.wyyj.utils.UrlUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 积分商城推荐商品：图片、名称、积分价、原价
 */
public class CreditsExchangAdapter extends BaseRecyclerAdapter<GoodsRecommendBean> {

    public CreditsExchangAdapter(Context context, List<GoodsRecommendBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        GoodsRecommendBean bean = mDatas.get(position);
        ((GoodsHolder) holder).show(mContext, bean.getMain_picture(), bean.getTitle(), bean.getPrice(), bean.getMarket_price());
        click(holder, mOnItemClickListener, position, bean);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(mInflater.inflate(R.layout.item_goods, parent, false));
    }

    /**
     * Passes a row tap to the listener with the data position (shared by the shop adapters).
     */
    static <T> void click(final BaseRecyclerViewHolder holder, final OnItemClickListener<T> listener, final int position, final T bean) {
        // With no listener the row's click listener is set to null, clearing one left by an
        // earlier bind of a recycled row; otherwise a tap reports the position and bean captured
        // at this bind.
        holder.itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, bean);
            }
        });
    }

    /**
     * One goods row, shared with ClassificationDetailsAdapter.
     */
    static class GoodsHolder extends BaseRecyclerViewHolder {
        ImageView ivImage;
        TextView tvTitle, tvPrice, tvMarketPrice;

        GoodsHolder(View view) {
            super(view);
            // Views are found once when the holder is created, so binding does not search the view
            // tree again.
            ivImage = view.findViewById(R.id.iv_image);
            tvTitle = view.findViewById(R.id.tv_title);
            tvPrice = view.findViewById(R.id.tv_price);
            tvMarketPrice = view.findViewById(R.id.tv_market_price);
        }

        void show(Context context, String picture, String title, String price, String marketPrice) {
            Glide.with(context).load(UrlUtils.ImageUrl(picture)).into(ivImage);
            tvTitle.setText(title);
            // Price gets the 积分 suffix and market price a ¥ prefix, so values 500 and 99 show as
            // 500积分 and ¥99.
            tvPrice.setText(price + "积分");
            tvMarketPrice.setText("¥" + marketPrice);
        }
    }
}
