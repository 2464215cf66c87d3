/*
 * Shows featured teachers with a round head image, name, résumé, fan count and follow label. A row
 * tap goes to the base adapter's listener. The follow label instead posts a PositonsBean carrying
 * the row position on EventBus, and whichever subscriber receives it handles the rest. The label
 * reflects the follow field as it was at bind time, so it changes only after the entry is updated
 * and the row is bound again.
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
import com.app.wyyj.event.PositonsBean;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 精选老师: 点击条目看老师介绍, 关注按钮发出 PositonsBean
 */
public class TeacherAdaptr extends BaseRecyclerAdapter<TeacherRecommedBean.ChoiceBean> {

    public TeacherAdaptr(Context context, List<TeacherRecommedBean.ChoiceBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;
        final TeacherRecommedBean.ChoiceBean bean = mDatas.get(position);
        // The head path is appended to a fixed server prefix. If loading fails, the touxiang image
        // is shown, and GlideCircleTransform crops the result to a circle.
        Glide.with(mContext).load("http://203.0.113.10/" + bean.getHeadimg()).error(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(mContext)).into(h.ivHead);
        h.tvName.setText(bean.getFull_name());
        h.tvResume.setText(bean.getTeacher_resume());
        // Fans are shown with a suffix, so 12 reads "12人关注".
        h.tvFans.setText(bean.getFans() + "人关注");
        // Only a follow value of 1 shows 已关注; any other value shows +关注.
        h.tvFollow.setText(bean.getFollow() == 1 ? "已关注" : "+关注");
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, bean);
                }
            }
        });
        h.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position travels with the event, so the receiver has to map it back to
                // an entry itself.
                EventBus.getDefault().post(new PositonsBean(position));
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_teacher_choice, parent, false));
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        ImageView ivHead;
        TextView tvName, tvResume, tvFans, tvFollow;

        /**
         * Views are looked up once per holder by id and then reused on every bind.
         */
        ViewHolder(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvResume = (TextView) view.findViewById(R.id.tv_resume);
            tvFans = (TextView) view.findViewById(R.id.tv_fans);
            tvFollow = (TextView) view.findViewById(R.id.tv_follow);
        }
    }
}
