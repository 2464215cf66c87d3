/*
 * Feeds a list or grid with one text tag per good course of a teacher, each showing the
 * GoodCourseBean's name.
 */
package com.app.wyyj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.base.MyBaseAdapter;
import com.app.wyyj.bean.TeachDetailBean;

import java.util.List;

/**
 * 老师擅长的课程标签
 */
public class TeachGoddAdapter extends MyBaseAdapter {

    public TeachGoddAdapter(Context context, List<TeachDetailBean.GoodCourseBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, and only a null one causes item_good_course to be
        // inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_good_course, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(((TeachDetailBean.GoodCourseBean) mData.get(position)).getName());
        return convertView;
    }
}
