/*
 * Lists left messages with their time and an optional address line. The address view appears only
 * when the record has an address, and tapping it hands the whole record to the listener set
 * through setonAddrClickListener. The listener field is read at tap time, so one set after binding
 * still receives taps.
 */
package com.app.wyyj.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.bean.LeaveMsgRecordBean;

import java.util.List;

/**
 * 留言记录; 点击带地址的记录回调 OnAddrClickListener
 */
public class LeaveMsgRecordAdapter extends RecyclerView.Adapter<LeaveMsgRecordAdapter.ViewHolder> {
    private List<LeaveMsgRecordBean> mData;
    private OnAddrClickListener onAddrClickListener;

    public LeaveMsgRecordAdapter(List<LeaveMsgRecordBean> data) {
        mData = data;
    }

    public void setonAddrClickListener(OnAddrClickListener listener) {
        onAddrClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LeaveMsgRecordBean bean = mData.get(position);
        holder.tvMsg.setText(bean.getMessage());
        holder.tvTime.setText(bean.getCreate_time());
        // An empty or null address hides the view and clears its text, so a recycled row cannot
        // keep a previous record's address.
        boolean hasAddr = !TextUtils.isEmpty(bean.getAddress());
        holder.tvAddr.setVisibility(hasAddr ? View.VISIBLE : View.GONE);
        holder.tvAddr.setText(hasAddr ? bean.getAddress() : "");
        // Attached on every bind even when the address is hidden; a hidden view takes no taps, and
        // with no listener set the tap does nothing.
        holder.tvAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddrClickListener != null) {
                    onAddrClickListener.addrClicked(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Receives the record whose address was tapped.
     */
    public interface OnAddrClickListener {
        void addrClicked(LeaveMsgRecordBean bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_msg)
        TextView tvMsg;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_addr)
        TextView tvAddr;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
