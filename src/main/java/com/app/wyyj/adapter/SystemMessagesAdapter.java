/*
 * Shows system messages in rows that slide open to show a delete button, one SystemMessagesBean
 * per row. The hosting Context must also implement IonSlidingViewClickListener: the constructor
 * casts it, and delete taps go there with the holder's current position. Each row is a
 * SlidingButtonView that reports opening and touches to this adapter. mMenu holds the single open
 * row, so touching any other row closes it first. Rows show formatted times, a phone number and a
 * round head image that opens a full-size viewer through a sticky EventBus event.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.photoView.PhotoViewActivity;
import com.app.wyyj.bean.SystemMessagesBean;
import com.app.wyyj.event.ImageViewEvent;
import com.app.wyyj.utils.Utils;
import com.app.wyyj.view.GlideCircleTransform;
import com.app.wyyj.view.SlidingButtonView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemMessagesAdapter extends RecyclerView.Adapter<SystemMessagesAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * The empty list is replaced by the constructor's list; getItemCount does not check for null,
     * so data must be non-null.
     */
    private List<SystemMessagesBean> mDatas = new ArrayList<>();
    private IonSlidingViewClickListener mIDeleteBtnClickListener;

    private Context mContext;

    /**
     * The row whose menu is open, or null when none is; onMenuIsOpen sets it and closeMenu clears
     * it.
     */
    private SlidingButtonView mMenu = null;


    public SystemMessagesAdapter(Context context, List<SystemMessagesBean> data) {
        mContext = context;
        // Throws ClassCastException when the context does not implement the callback interface.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
        mDatas = data;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.layout_content.getLayoutParams();
        //设置内容布局的宽为屏幕宽度
        lp.width = Utils.getScreenWidth(mContext);
        final SystemMessagesBean systemMessagesBean = mDatas.get(position);
        // Time fields are formatted only when present and cleared otherwise.
        if(systemMessagesBean.getCreate_time() != null){
            holder.tvTime.setText(times(systemMessagesBean.getCreate_time()));
        }else {
            holder.tvTime.setText("");
        }

        // Plain concatenation, so a null mobile shows the text "null".
        holder.tvNumber.setText("老师电话:  " + systemMessagesBean.getMobile());
        if(systemMessagesBean.getClass_start_time() != null){
            holder.tvTime2.setText("开课时间:  " + times(systemMessagesBean.getClass_start_time()));
        }else {
            holder.tvTime2.setText("");
        }
        // A head image path that is set is loaded relative to the server root, center-cropped,
        // made round, and falls back to touxiang on error. A null or empty path shows touxiang
        // directly.
        if(systemMessagesBean.getHeadimg() != null && !systemMessagesBean.getHeadimg().equals("")) {
            Glide.with(mContext).load("http://203.0.113.10/" + systemMessagesBean.getHeadimg())
                    .centerCrop()
                    .error(R.mipmap.touxiang)//异常时候显示的图片
                    .error(R.mipmap.touxiang)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//仅仅只缓存原来的全分辨率的图像
                    .into(holder.ivHead);
        }else {
            holder.ivHead.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.touxiang));
        }
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A sticky post keeps the event in EventBus, so PhotoViewActivity can still
                // receive the URL when it registers after it starts.
                EventBus.getDefault().postSticky(new ImageViewEvent("http://203.0.113.10/" + systemMessagesBean.getHeadimg()));
                mContext.startActivity(new Intent(mContext, PhotoViewActivity.class));
            }
        });
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not captured at bind time, so it stays right
                // after rows above are inserted or removed.
                int position = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnCilck(view, position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_system_messages, parent, false);
        // 实例化viewholder
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * 添加数据
     * @param position
     */
    public void addData(int position) {
        // 通知条目加入一条
        notifyItemInserted(position);
    }

    /**
     * 删除数据
     * @param position
     */
    public void removeData(int position) {
        mDatas.remove(position-1);
        // 删除动画
        notifyItemRemoved(position);
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on a different row closes the open menu; touching the open row itself leaves it
        // open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * Needs mMenu to be non-null, so call it only after menuIsOpen returns true, as onDownOrMove
     * does.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        Log.i("asd", "mMenu为null");
        return false;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView btn_Delete;
        public TextView tvName, tvNumber, tvTime, tvTime2;
        public ImageView ivHead;
        public ViewGroup layout_content;

        /**
         * The item layout's root must be a SlidingButtonView, since the cast below registers this
         * adapter as its slide listener.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTime2 = (TextView) itemView.findViewById(R.id.tv_time2);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(SystemMessagesAdapter.this);
        }

    }

    /**
     * The hosting Context provides these callbacks; this adapter calls onDeleteBtnCilck from the
     * delete button.
     */
    public interface IonSlidingViewClickListener {

        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);

    }

    /**
     * time is a seconds timestamp as text. Integer.parseInt throws NumberFormatException for
     * non-digits or values above 2147483647. i*1000L multiplies in long, so "1500000000" becomes
     * 1500000000000 ms without overflow, and is then formatted as month, day, hour and minute.
     */
    public  String times(String time){

        SimpleDateFormat sdr=new SimpleDateFormat("MM月dd日    HH:mm");
        long lcc= Long.valueOf(time);
        int i=Integer.parseInt(time);

        String times=sdr.format(new Date(i*1000L));
        return times;
    }

}
