/*
 * Presents a list of WorkListBean entries as rows built from a layout looked up by name. Each row
 * shows the entry's title and a red marker when vnew is "1". getView reuses recycled rows through
 * the AdaWrap holder kept in the row tag, then rebinds the text and click handler for the current
 * position. Tapping a row opens ActivityWorkListChild with the entry's id, title, content and
 * ctime as extras.
 */
package com.torvero.android.yst.ui.help_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvero.android.yst.ui.help_work.ActivityWorkListChild;
import com.torvero.yst.dao.beans.WorkListBean;
import com.torvero.yst.utils.ResUtils;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {
	Context context;
	List<WorkListBean> mList;
	LayoutInflater mInflater;

	public WorkListAdapter(Context context, List<WorkListBean> list) {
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
	public WorkListBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so ids shift whenever the backing list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdaWrap vAdaWrap = null;
		// A row is inflated and given a holder only when no recycled view is offered; otherwise
		// the holder saved in the tag spares repeated findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(
					ResUtils.getLayoutId(context,
							"yst_activity_work_list_item"), null);
			vAdaWrap = new AdaWrap();
			vAdaWrap.initView(convertView);
			convertView.setTag(vAdaWrap);
		} else {
			vAdaWrap = (AdaWrap) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so a reused row never keeps the previous
		// entry's title, marker or click target.
		initView(vAdaWrap, position);
		initEvent(vAdaWrap, position);

		return convertView;
	}

	private void initView(AdaWrap wrapper, int pos) {
		WorkListBean info = getItem(pos);
		wrapper.title.setText(info.title);
		// Only the exact string "1" shows the marker; null or any other value hides it with GONE,
		// which also frees its space.
		if ("1".equals(info.vnew)) {
			wrapper.red_circle.setVisibility(View.VISIBLE);
		} else {
			wrapper.red_circle.setVisibility(View.GONE);
		}

	}

	private void initEvent(AdaWrap vAdaWrap, int pos) {
		final WorkListBean info = getItem(pos);
		vAdaWrap.yst_layout_list_item.setClickable(true);
		vAdaWrap.yst_layout_list_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ActivityWorkListChild.class);
				intent.putExtra("pid",info.id);
				intent.putExtra("title", info.title);
				intent.putExtra("content", info.content);
				intent.putExtra("date", info.ctime);
				context.startActivity(intent);

			}
		});
	}

	public class AdaWrap {
		public TextView title;
		public View yst_layout_list_item,red_circle;

		public void initView(View convertView) {
			yst_layout_list_item = convertView.findViewById(getId("yst_layout_list_item"));
			title = (TextView) convertView.findViewById(getId("title"));
			red_circle = convertView.findViewById(getId("red_circle"));

		}

		public int getId(String string) {
			return ResUtils.getId(context, string);
		}

	}
}
