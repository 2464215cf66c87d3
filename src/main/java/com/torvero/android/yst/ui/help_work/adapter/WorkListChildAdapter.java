/*
 * Presents WorkReplyBean entries as rows showing each reply's content and ctime. It uses the same
 * holder pattern: getView inflates a row only when no recycled view is given and keeps its AdaWrap
 * in the tag. Tapping a row marks that reply read through Faq_work_replyDao, keyed by the reply's
 * pid and id. The row's own display is not changed here.
 */
package com.torvero.android.yst.ui.help_work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvero.yst.dao.Faq_work_replyDao;
import com.torvero.yst.dao.beans.WorkReplyBean;
import com.torvero.yst.utils.ResUtils;

import java.util.List;

public class WorkListChildAdapter extends BaseAdapter {
	Context context;
	List<WorkReplyBean> mList;
	LayoutInflater mInflater;

	public WorkListChildAdapter(Context context, List<WorkReplyBean> list) {
		this.context = context;
		this.mList = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WorkReplyBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdaWrap vAdaWrap = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					ResUtils.getLayoutId(context,
							"yst_activity_work_list_child_item"), null);
			vAdaWrap = new AdaWrap();
			vAdaWrap.initView(convertView);
			convertView.setTag(vAdaWrap);
		} else {
			vAdaWrap = (AdaWrap) convertView.getTag();
		}
		// Text and listener are rebound on every call because a recycled row still carries the
		// previous position's values.
		initView(vAdaWrap, position);
		initEvent(vAdaWrap, position);

		return convertView;
	}

	private void initView(AdaWrap wrapper, int pos) {
		WorkReplyBean info = getItem(pos);
		wrapper.content.setText(info.content);
		wrapper.txt_date.setText(info.ctime);

	}

	private void initEvent(AdaWrap vAdaWrap, int pos) {
		final WorkReplyBean info = getItem(pos);
		vAdaWrap.yst_layout_list_item.setClickable(true);
		vAdaWrap.yst_layout_list_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is captured as final at bind time, so the call uses the entry shown
				// when the row was last bound.
				Faq_work_replyDao.getInstance(context).setRead(info.pid,info.id);

			}
		});
	}

	public class AdaWrap {
		public TextView content,txt_date;
		public View yst_layout_list_item;

		/**
		 * Views are resolved by resource name through ResUtils, so the layout must define these
		 * three ids.
		 */
		public void initView(View convertView) {
			yst_layout_list_item = convertView.findViewById(getId("yst_layout_list_item"));
			content = (TextView) convertView.findViewById(getId("content"));
			txt_date = (TextView) convertView.findViewById(getId("txt_date"));

		}

		public int getId(String string) {
			return ResUtils.getId(context, string);
		}

	}
}
