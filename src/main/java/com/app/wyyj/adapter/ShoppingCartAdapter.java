/*
 * Renders each shopping-cart row and turns its controls into EventBus posts for the screen to
 * handle; it never changes the list itself. The check icon reflects whether the row's id is in
 * ShoppingCartActivity.select, a static collection shared with that screen, and tapping the icon
 * posts OnAddClickListener with the position. Minus and plus post EventBusShoppingCart with the
 * position and the new count as a string. A plain row tap goes to the optional
 * OnItemClickListener. The list is kept by reference, so new counts or selections appear only
 * after the holder of that list updates it and notifies the adapter.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.ShoppingCartActivity;
import com.app.wyyj.bean.CartIndexBean;
import com.app.wyyj.bean.EventBusShoppingCart;
import com.app.wyyj.utils.OnAddClickListener;
import com.app.wyyj.utils.OnItemClickListener;
import com.app.wyyj.utils.UrlUtils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 购物车行：选中框（ShoppingCartActivity.select）、图片、名称、规格、积分价、数量加减
 */
public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ViewHolder> {
    private Context mContext;
    private List<CartIndexBean.ListBean> mData;
    private OnItemClickListener onItemClickListener;

    public ShoppingCartAdapter(Context context, List<CartIndexBean.ListBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CartIndexBean.ListBean bean = mData.get(position);
        // Selection is keyed by cart-row id rather than by position, so the icon follows the item.
        holder.ivCheck.setImageResource(ShoppingCartActivity.select.contains(bean.getId()) ? R.mipmap.del_on_icon : R.mipmap.del_off_icon);
        Glide.with(mContext).load(UrlUtils.ImageUrl(bean.getMain_picture())).into(holder.ivImage);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvOpName.setText(bean.getOp_name());
        holder.tvPrice.setText(bean.getPrice() + "积分");
        // num is a String, so the CharSequence overload of setText is used rather than the
        // resource-id one.
        holder.tvNum.setText(bean.getNum());
        // The count is parsed once per bind, and the handlers below use this captured value. For
        // num "3", minus posts "2" and plus posts "4". A non-numeric num throws
        // NumberFormatException during bind.
        final int num = Integer.parseInt(bean.getNum());
        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnAddClickListener(position));
            }
        });
        holder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus is ignored at 1, so this button never posts a count below 1.
                if (num > 1) EventBus.getDefault().post(new EventBusShoppingCart(position, String.valueOf(num - 1)));
            }
        });
        holder.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusShoppingCart(position, String.valueOf(num + 1)));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored.
                if (onItemClickListener != null) onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck, ivImage;
        TextView tvTitle, tvOpName, tvPrice, tvNum, tvMinus, tvPlus;

        /**
         * Views are looked up once, when the holder is created, and then reused on every bind.
         */
        ViewHolder(View view) {
            super(view);
            ivCheck = view.findViewById(R.id.iv_check);
            ivImage = view.findViewById(R.id.iv_image);
            tvTitle = view.findViewById(R.id.tv_title);
            tvOpName = view.findViewById(R.id.tv_op_name);
            tvPrice = view.findViewById(R.id.tv_price);
            tvNum = view.findViewById(R.id.tv_num);
            tvMinus = view.findViewById(R.id.tv_minus);
            tvPlus = view.findViewById(R.id.tv_plus);
        }
    }
}
