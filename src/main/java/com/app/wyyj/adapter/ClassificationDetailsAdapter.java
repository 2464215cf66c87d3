/*
 * Binds the goods of one category into rows laid out like the points-shop recommendations,
 * borrowing CreditsExchangAdapter's GoodsHolder for the views and its click helper for taps.
 * createViewHOldeHolder must keep returning a GoodsHolder, because showViewHolder casts every
 * holder to that type.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.ClassificationDetailsBean;

import java.util.List;

/**
 * 某分类下的商品：图片、名称、积分价、原价
 */
public class ClassificationDetailsAdapter extends BaseRecyclerAdapter<ClassificationDetailsBean> {

    public ClassificationDetailsAdapter(Context context, List<ClassificationDetailsBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        ClassificationDetailsBean bean = mDatas.get(position);
        ((CreditsExchangAdapter.GoodsHolder) holder).show(mContext, bean.getMain_picture(), bean.getTitle(), bean.getPrice(), bean.getMarket_price());
        CreditsExchangAdapter.click(holder, mOnItemClickListener, position, bean);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // Same layout and holder as CreditsExchangAdapter, so both lists render goods the same
        // way.
        return new CreditsExchangAdapter.GoodsHolder(mInflater.inflate(R.layout.item_goods, parent, false));
    }
}
