/*
 * Fills each special-offer row with its picture, title and formatted creation time, and shows a
 * dot while the offer is unread. Views are found on itemView at each bind instead of being cached
 * in a holder. Click wiring is delegated to CreditsExchangAdapter.click together with the base
 * adapter's listener and the bean.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.OfferDetailsActivity;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.SpecialOffersBean;
import com.app.wyyj.utils.UrlUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 优惠活动：图片、标题、时间，未读的带红点
 */
public class SpecialOfferAdapter extends BaseRecyclerAdapter<SpecialOffersBean> {

    public SpecialOfferAdapter(Context context, List<SpecialOffersBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        SpecialOffersBean bean = mDatas.get(position);
        View v = holder.itemView;
        // UrlUtils.ImageUrl turns the stored picture path into the address that Glide loads.
        Glide.with(mContext).load(UrlUtils.ImageUrl(bean.getPicture())).into((ImageView) v.findViewById(R.id.iv_image));
        ((TextView) v.findViewById(R.id.tv_name)).setText(bean.getTitle());
        ((TextView) v.findViewById(R.id.tv_time)).setText(OfferDetailsActivity.getTime(bean.getCreate_time()));
        // The dot shows only when is_read is exactly "0". Any other value, including null, hides
        // it.
        v.findViewById(R.id.v_dot).setVisibility("0".equals(bean.getIs_read()) ? View.VISIBLE : View.GONE);
        CreditsExchangAdapter.click(holder, mOnItemClickListener, position, bean);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // An empty anonymous holder is enough here because showViewHolder finds the views on
        // itemView itself.
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_special_offer, parent, false)) {
        };
    }
}
