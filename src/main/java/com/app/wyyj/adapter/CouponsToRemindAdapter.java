/*
 * Binds one of two message kinds into the same row layout, chosen by the type given at
 * construction: type 1 rows are coupon messages, and any other type is treated as system notices.
 * The edit-mode flag and the ids marked for deletion are read from the static isDel and
 * delPositions fields of the matching activity, so changing those and refreshing the adapter is
 * what shows the check marks. Row taps pass the raw bean to the item listener.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.CouponsToRemindActivity;
import com.app.wyyj.activity.MySystemMessagesActivity;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.CouponMessageListBaen;
import com.app.wyyj.bean.SystemMessagesBean;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.utils.UrlUtils;
import com.app.wyyj.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表: type 1 优惠券消息 (CouponMessageListBaen), type 2 系统通知 (SystemMessagesBean);
 * 编辑模式和选中的 id 取自对应页面的静态 isDel / delPositions
 */
public class CouponsToRemindAdapter extends BaseRecyclerAdapter<Object> {
    /**
     * Decides both the bean class each item is cast to and which activity's static state is read;
     * a list holding the other bean class would fail the cast.
     */
    private int type;

    @SuppressWarnings("unchecked")
    public CouponsToRemindAdapter(Context context, List<?> datas, int type) {
        super(context, (List<Object>) datas);
        this.type = type;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        View v = holder.itemView;
        ImageView ivHead = (ImageView) v.findViewById(R.id.iv_head);
        TextView tvName = (TextView) v.findViewById(R.id.tv_name);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
        TextView tvTime = (TextView) v.findViewById(R.id.tv_time);
        // Filled in each branch so the shared check-mark code below works for either kind.
        String id;
        boolean isDel;
        List<String> delPositions;
        if (type == 1) {
            CouponMessageListBaen bean = (CouponMessageListBaen) mDatas.get(position);
            id = bean.getId();
            isDel = CouponsToRemindActivity.isDel;
            delPositions = CouponsToRemindActivity.delPositions;
            ivHead.setVisibility(View.GONE);
            // Coupon rows hide the avatar and unread dot, which only system notices use.
            v.findViewById(R.id.v_dot).setVisibility(View.GONE);
            tvName.setText(bean.getTitle());
            tvContent.setText(bean.getContent());
            tvTime.setText(time(bean.getCreate_time()));
        } else {
            final SystemMessagesBean bean = (SystemMessagesBean) mDatas.get(position);
            id = bean.getId();
            isDel = MySystemMessagesActivity.isDel;
            delPositions = MySystemMessagesActivity.delPositions;
            ivHead.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(UrlUtils.ImageUrl(bean.getHeadimg())).transform(new GlideCircleTransform(mContext))
                    .placeholder(R.mipmap.touxiang).error(R.mipmap.touxiang).into(ivHead);
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sticky post comes before starting the viewer, so EventBus still holds
                    // the event for a subscriber that registers afterwards.
                    EventBus.getDefault().postSticky(new ImageViewEvent(UrlUtils.ImageUrl(bean.getHeadimg())));
                    mContext.startActivity(new Intent(mContext, PhotoViewActivity.class));
                }
            });
            // The unread dot shows only when is_read is exactly "0".
            v.findViewById(R.id.v_dot).setVisibility("0".equals(bean.getIs_read()) ? View.VISIBLE : View.GONE);
            tvName.setText(statusText(bean.getOrder_status()));
            tvContent.setText("老师电话:  " + bean.getMobile() + "\n开课时间:  " + time(bean.getClass_start_time()));
            tvTime.setText(time(bean.getCreate_time()));
        }
        ImageView ivCheck = (ImageView) v.findViewById(R.id.iv_check);
        ivCheck.setVisibility(isDel ? View.VISIBLE : View.GONE);
        // delPositions is matched against the bean id, not the row position.
        ivCheck.setImageResource(delPositions.contains(id) ? R.mipmap.del_on_icon : R.mipmap.del_off_icon);
        // Captured at bind time; a tap hands the listener this object together with the bound
        // position.
        final Object model = mDatas.get(position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(view, position, model);
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(mInflater.inflate(R.layout.item_coupons_to_remind, parent, false)) {
        };
    }

    /**
     * Maps an order status code to its label; any code other than the four listed gets a generic
     * status-updated text.
     */
    private static String statusText(int status) {
        switch (status) {
            case 200:
                return "订单已支付，等待上课";
            case 300:
                return "课程已开始";
            case 666:
                return "课程已完成";
            case -404:
                return "订单已取消";
            default:
                return "订单状态已更新";
        }
    }

    /**
     * 秒时间戳转 "yyyy-MM-dd HH:mm"
     */
    public static String time(String seconds) {
        // Only all-digit strings are converted, as seconds times 1000 into milliseconds, formatted
        // in the device's default time zone; null, or anything containing another character such
        // as a minus sign or decimal point, comes back unchanged, and "0" gives the epoch instant.
        // A digit string beyond the long range makes parseLong throw.
        if (seconds == null || !seconds.matches("\\d+")) return seconds;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000L));
    }
}
