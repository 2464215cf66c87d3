/*
 * Lists the goods of a completed exchange in a plain list, reusing convertView when one is
 * offered. mData, mInflater and mContext come from MyBaseAdapter; each item is cast to
 * ProductDetailsBean.GoodsBean, so the list must hold only that type.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.base.MyBaseAdapter;
import com.app.wyyj.bean.ProductDetailsBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 兑换成功页的商品列表
 */
public class ForSuccessfulAdapter extends MyBaseAdapter {

    public ForSuccessfulAdapter(Context context, List<ProductDetailsBean.GoodsBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_for_successful, parent, false);
        }
        ProductDetailsBean.GoodsBean bean = (ProductDetailsBean.GoodsBean) mData.get(position);
        // The picture loads from a fixed server prefix plus main_picture; the name shown is
        // op_name, price gets the 积分 suffix and quantity an x prefix.
        Glide.with(mContext).load("http://203.0.113.10/" + bean.getMain_picture())
                .into((ImageView) convertView.findViewById(R.id.iv_goods));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getOp_name());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(bean.getPrice() + "积分");
        ((TextView) convertView.findViewById(R.id.tv_num)).setText("x" + bean.getNum());
        return convertView;
    }
}
