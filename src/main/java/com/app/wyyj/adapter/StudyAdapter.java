/*
 * Lists the user's booked lessons, one row per StudyBean. Each row shows the start time with the
 * lesson count, the category, the address, the teacher and a status label. The label comes from
 * stateText, which maps the numeric status to text and, for status 100, also checks whether a
 * teacher is assigned. Row taps reach the base adapter's listener with the bean.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.base.BaseRecyclerViewHolder;
import com.app.wyyj.bean.StudyBean;

import java.util.List;

/**
 * 我的约课列表
 */
public class StudyAdapter extends BaseRecyclerAdapter<StudyBean> {

    public StudyAdapter(Context context, List<StudyBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final StudyBean bean = mDatas.get(position);
        // The lesson count follows the start time, so class_time 2 ends the line with "2课时".
        viewHolder.tvTime.setText("约课时间: " + bean.getClass_start_time() + "    " + bean.getClass_time() + "课时");
        viewHolder.tvCourse.setText("课程分类: " + bean.getCourse_category());
        viewHolder.tvAddr.setText("上课地点: " + bean.getClass_address());
        // A teacher_id of 0 shows 待选老师 in place of a name.
        viewHolder.tvName.setText(bean.getTeacher_id() == 0 ? "待选老师" : bean.getFull_name());
        viewHolder.tvState.setText(stateText(bean));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position, bean);
                }
            }
        });
    }

    /**
     * Maps status codes to labels. For 100, teacher_id 0 gives 待选老师, matching the name line, and
     * any other id gives 待支付. Codes not listed, such as 400, return an empty string, so the state
     * view shows blank.
     */
    private String stateText(StudyBean bean) {
        switch (bean.getStatus()) {
            case 100:
                return bean.getTeacher_id() == 0 ? "待选老师" : "待支付";
            case 50:
                return "已失效";
            case 200:
                return "未开始";
            case 300:
                return "已开始";
            case 666:
                return "已完成";
            case -404:
                return "已取消";
            default:
                return "";
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_study, parent, false));
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_course)
        TextView tvCourse;
        @BindView(R.id.tv_addr)
        TextView tvAddr;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_state)
        TextView tvState;

        ViewHolder(View view) {
            super(view);
            // Binding runs right after super, so the five fields are ready before the first
            // showViewHolder call.
            ButterKnife.bind(this, view);
        }
    }
}
