/*
 * Binds the goods lines of an order being confirmed from cart entries, filling image, title,
 * option name, points price and quantity in each row's itemView. Views are looked up by id on
 * every bind, since the holder is an empty anonymous subclass that keeps no references.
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
import com.app.wyyj.bean.CartIndexBean;
import com.app.wyyj.utils.UrlUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 确认订单中的商品：图片、名称、规格、积分价、数量
 */
public class ConfirmAnOrderAdapter extends BaseRecyclerAdapter<CartIndexBean.ListBean> {

    public ConfirmAnOrderAdapter(Context context, List<CartIndexBean.ListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        CartIndexBean.ListBean bean = mDatas.get(position);
        // Price gets the 积分 suffix and quantity an x prefix, so a num of 3 shows as x3.
        View v = holder.itemView;
        // The picture path goes through UrlUtils.ImageUrl rather than being loaded as given.
        Glide.with(mContext).load(UrlUtils.ImageUrl(bean.getMain_picture())).into((ImageView) v.findViewById(R.id.iv_image));
        ((TextView) v.findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) v.findViewById(R.id.tv_op_name)).setText(bean.getOp_name());
        ((TextView) v.findViewById(R.id.tv_price)).setText(bean.getPrice() + "积分");
        ((TextView) v.findViewById(R.id.tv_num)).setText("x" + bean.getNum());
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_confirm_order, parent, false)) {
        };
    }
}
