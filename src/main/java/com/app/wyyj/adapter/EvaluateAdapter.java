/*
 * Lists the reviews a teacher received: round avatar, nickname, score, time and text. The
 * ViewHolder finds its views once, and showViewHolder casts to it, so createViewHOldeHolder must
 * keep returning that class.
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
import com.app.wyyj.bean.TeachComment;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 老师收到的评价
 */
public class EvaluateAdapter extends BaseRecyclerAdapter<TeachComment> {

    public EvaluateAdapter(Context context, List<TeachComment> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        TeachComment comment = mDatas.get(position);
        // The avatar URL is a fixed server prefix joined to headimg, not the UrlUtils.ImageUrl
        // path the other adapters use; a failed load shows the default avatar, and
        // GlideCircleTransform crops the result round.
        Glide.with(mContext).load("http://203.0.113.10/" + comment.getHeadimg()).error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext)).into(h.ivHead);
        h.tvName.setText(comment.getNickname());
        // Score gets the 分 suffix, so 5 shows as 5分; the time is shown as received, without
        // CouponsToRemindAdapter.time.
        h.tvScore.setText(comment.getScore() + "分");
        h.tvTime.setText(comment.getCreate_time());
        h.tvContent.setText(comment.getContent());
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_evaluate, parent, false));
    }

    /**
     * Holds the row's views, found once at creation.
     */
    static class ViewHolder extends BaseRecyclerViewHolder {
        ImageView ivHead;
        TextView tvName, tvScore, tvTime, tvContent;

        ViewHolder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvScore = (TextView) view.findViewById(R.id.tv_score);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
