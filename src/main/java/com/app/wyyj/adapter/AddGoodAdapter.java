/*
 * Lists course names in a reusable convertView row and marks a row selected when its id is in the
 * static BecomeATeacherActivity.goodCourse collection. The adapter keeps no selection of its own,
 * so the highlight follows that collection whenever rows are redrawn.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.activity.BecomeATeacherActivity;
import com.app.wyyj.base.MyBaseAdapter;
import com.app.wyyj.bean.BecommeATeacherBean;

import java.util.List;

/**
 * 可选的擅长课程, 已选的 (BecomeATeacherActivity.goodCourse) 高亮
 */
public class AddGoodAdapter extends MyBaseAdapter {

    public AddGoodAdapter(Context context, List<BecommeATeacherBean.DatumBean.GoodCourseArrBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_good_course, parent, false);
        }
        // mData is cast for each row, so it must hold GoodCourseArrBean items as given to the
        // constructor.
        BecommeATeacherBean.DatumBean.GoodCourseArrBean bean = (BecommeATeacherBean.DatumBean.GoodCourseArrBean) mData.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(bean.getName());
        tvName.setSelected(BecomeATeacherActivity.goodCourse.contains(bean.getId()));
        return convertView;
    }
}
