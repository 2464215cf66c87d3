/*
 * Shows balance records in recycler rows, reusing the feedback row layout. The title goes in
 * tv_content, the time in tv_time, and the price with the 元 unit appended in tv_reply. Clicks go
 * through the shared CreditsExchangAdapter.click helper.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.TouchBalanceBean;

import java.util.List;

/**
 * 余额流水: 说明, 时间, 金额
 */
public class BalanceAdapter extends BaseRecyclerAdapter<TouchBalanceBean.ListBean> {

    public BalanceAdapter(Context context, List<TouchBalanceBean.ListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        TouchBalanceBean.ListBean bean = mDatas.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_content)).setText(bean.getTitle());
        ((TextView) v.findViewById(R.id.tv_time)).setText(bean.getCreate_time());
        ((TextView) v.findViewById(R.id.tv_reply)).setText(bean.getPrice() + "元");
        CreditsExchangAdapter.click(holder, mOnItemClickListener, position, bean);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_have_feedback, parent, false)) {
        };
    }
}
