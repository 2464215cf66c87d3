/*
 * Shows recommended teachers as a round head image and name in item_teacher_recommend rows, with
 * taps sent to the base adapter's listener. Unlike TeacherAdaptr, it posts no events and has no
 * follow control.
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
import com.app.wyyj.bean.TeacherRecommedBean;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 推荐老师 (横向头像列表)
 */
public class TeacherTowAdapter extends BaseRecyclerAdapter<TeacherRecommedBean.RecommendBean> {

    public TeacherTowAdapter(Context context, List<TeacherRecommedBean.RecommendBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;
        final TeacherRecommedBean.RecommendBean bean = mDatas.get(position);
        // The head image uses the same prefix, the touxiang fallback on failure and the circular
        // crop as the featured-teacher list.
        Glide.with(mContext).load("http://203.0.113.10/" + bean.getHeadimg()).error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext)).into(h.ivHead);
        h.tvName.setText(bean.getFull_name());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view, the position and the bean go to the listener, which is skipped
                // while unset.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, bean);
                }
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_teacher_recommend, parent, false));
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        ImageView ivHead;
        TextView tvName;

        /**
         * Only the head and name views are looked up, since the row shows nothing else.
         */
        ViewHolder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
