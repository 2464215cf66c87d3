/*
 * Binds followed teachers to recycler rows, reusing the invited-record row layout. Each row shows
 * a circular head image loaded by Glide, the full name and the fan count. Click handling is
 * delegated to CreditsExchangAdapter.click with the row's position and bean.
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
import com.app.wyyj.bean.AttentionBean;
import com.app.wyyj.utils.UrlUtils;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 我的关注: 老师头像, 姓名, 粉丝数
 */
public class AttentionAdapter extends BaseRecyclerAdapter<AttentionBean> {

    public AttentionAdapter(Context context, List<AttentionBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        AttentionBean bean = mDatas.get(position);
        View v = holder.itemView;
        // The placeholder and the error image are both touxiang, so a missing or failing head URL
        // still shows the default avatar.
        Glide.with(mContext).load(UrlUtils.ImageUrl(bean.getHeadimg())).transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.touxiang).error(R.mipmap.touxiang).into((ImageView) v.findViewById(R.id.iv_head));
        ((TextView) v.findViewById(R.id.tv_name)).setText(bean.getFull_name());
        ((TextView) v.findViewById(R.id.tv_state)).setText("粉丝 " + bean.getFans());
        CreditsExchangAdapter.click(holder, mOnItemClickListener, position, bean);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // This empty anonymous subclass wraps the inflated row in BaseRecyclerViewHolder with no
        // fields of its own.
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_invited_to_record, parent, false)) {
        };
    }
}
