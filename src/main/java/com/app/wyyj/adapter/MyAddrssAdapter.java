/*
 * Shows saved addresses in a RecyclerView on top of BaseRecyclerAdapter, which supplies mDatas,
 * mInflater and mOnItemClickListener and calls this class to create and fill holders. Each row
 * shows the name, phone and full address. The row whose id equals the constructor's id is marked
 * as selected. A tap on a row's edit icon is posted to the default EventBus as a ChangeAddrEvent
 * carrying the row position.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.AddressListbean;
import com.app.wyyj.event.ChangeAddrEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAddrssAdapter extends BaseRecyclerAdapter<AddressListbean> {
    /**
     * Id of the address to mark as selected. It must not be null, since equals is called on it for
     * each row.
     */
    private String myID;

    public MyAddrssAdapter(Context context, List datas, String id) {
        super(context, datas);
        this.myID = id;
    }

    @Override
    protected void showViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final AddressListbean addressListbean = mDatas.get(position);
        viewHolder.tvName.setText(addressListbean.getName());
        viewHolder.tvTell.setText(addressListbean.getMobile());
        // The four parts are joined with no separator, so province, city, area and street run
        // together as one string.
        viewHolder.tvAddr.setText(addressListbean.getProvince() + addressListbean.getCity() + addressListbean.getArea() + addressListbean.getAddress());
        viewHolder.ivChangeAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeAddrEvent changeAddrEvent = new ChangeAddrEvent();
                // The event carries only the position captured at this bind, not the address
                // itself.
                changeAddrEvent.setPosition(position);
                EventBus.getDefault().post(changeAddrEvent);
            }
        });
        if (myID.equals(addressListbean.getId())) {
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSelect.setVisibility(View.GONE);
        }
        // Click handlers are attached only if a listener was set before binding. The long-click
        // handler just returns true, which consumes the press.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position, null);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        View mView = mInflater.inflate(R.layout.item_my_addrss, parent, false);
        BaseRecyclerViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tell)
        TextView tvTell;
        @BindView(R.id.tv_addr)
        TextView tvAddr;
        @BindView(R.id.iv_change_addr)
        ImageView ivChangeAddr;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
