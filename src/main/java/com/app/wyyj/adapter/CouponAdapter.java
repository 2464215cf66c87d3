/*
 * Shows each coupon's amount, use condition and expiry, and forwards row taps through
 * CreditsExchangAdapter.click.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.CouponBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 优惠券：面额、使用条件、有效期
 */
public class CouponAdapter extends BaseRecyclerAdapter<CouponBean> {

    public CouponAdapter(Context context, List<CouponBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        CouponBean bean = mDatas.get(position);
        // Type "0" shows the general-coupon text; any other type, null included, shows the
        // minimum-spend text with quota formatted by #.##, which drops a zero fraction and keeps
        // up to two decimals, so 100.0 shows as 100 and 99.5 as 99.5.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_price)).setText("¥" + bean.getPrice());
        ((TextView) v.findViewById(R.id.tv_quota)).setText("0".equals(bean.getType()) ? "通用券"
                : "满" + new DecimalFormat("#.##").format(bean.getQuota()) + "元可用");
        ((TextView) v.findViewById(R.id.tv_time)).setText("有效期至 " + bean.getEnd_time());
        // Tap handling is shared with the shop adapters.
        CreditsExchangAdapter.click(holder, mOnItemClickListener, position, bean);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_coupon, parent, false)) {
        };
    }
}
