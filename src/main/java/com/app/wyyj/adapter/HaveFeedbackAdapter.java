/*
 * Shows the user's submitted feedback with its time and the reply, reading views from itemView on
 * each bind.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.HaveFeedbackBean;

import java.util.List;

/**
 * 已反馈: 内容, 时间, 回复 (未回复显示 "等待回复")
 */
public class HaveFeedbackAdapter extends BaseRecyclerAdapter<HaveFeedbackBean> {

    public HaveFeedbackAdapter(Context context, List<HaveFeedbackBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        HaveFeedbackBean bean = mDatas.get(position);
        // The time goes through CouponsToRemindAdapter.time, so a seconds timestamp is formatted
        // and anything else is shown as is; a null or empty reply shows the waiting text instead
        // of the reply prefix.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_content)).setText(bean.getContent());
        ((TextView) v.findViewById(R.id.tv_time)).setText(CouponsToRemindAdapter.time(bean.getCreate_time()));
        ((TextView) v.findViewById(R.id.tv_reply)).setText(TextUtils.isEmpty(bean.getReply()) ? "等待回复" : "回复：" + bean.getReply());
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // The empty anonymous holder keeps no view references.
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_have_feedback, parent, false)) {
        };
    }
}
