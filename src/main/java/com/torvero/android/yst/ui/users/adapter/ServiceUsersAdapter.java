/*
 * Binds a list of service-user beans to rows of an inflated item layout, showing photo, name,
 * position and an online or offline label. Layout, view ids and drawables are all looked up by
 * name at runtime through ResUtils, so resources with exactly these names must exist. A row view
 * passed back by the list is reused instead of being inflated again.
 */
package com.torvero.android.yst.ui.users.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.android.yst.ui.chat.adapter.ChatAdapterUtil;
import com.torvero.yst.dao.beans.ServiceUserBean;
import com.torvero.yst.utils.ResUtils;

import java.util.List;

/**
 * 客服列表：头像、姓名、职位和在线状态。列表按引用持有，修改后需 notifyDataSetChanged
 */
public class ServiceUsersAdapter extends BaseAdapter {
	Context context;
	List<ServiceUserBean> mList;
	LayoutInflater mInflater;

	public ServiceUsersAdapter(Context context, List<ServiceUserBean> list) {
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ServiceUserBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled row is offered; a reused row shows its old data until
		// every field below is overwritten.
		if (convertView == null) {
			convertView = mInflater.inflate(
					ResUtils.getLayoutId(context, "yst_service_users_item"), null);
		}
		ServiceUserBean info = getItem(position);
		ImageView yst_img_user = (ImageView) convertView.findViewById(getId("yst_img_user"));
		TextView yst_txt_name = (TextView) convertView.findViewById(getId("yst_txt_name"));
		TextView yst_txt_job = (TextView) convertView.findViewById(getId("yst_txt_job"));
		TextView yst_chat_status = (TextView) convertView.findViewById(getId("yst_chat_status"));
		ChatAdapterUtil.loadImg(context, yst_img_user, info.userPhoto, 18,
				ResUtils.getDrawableId(context, "yst_def_userimg"));
		yst_txt_name.setText(info.name);
		yst_txt_job.setText(info.position);
		// Only the exact string "1" counts as online; null, "0" or any other value gives the
		// offline text and background.
		boolean online = "1".equals(info.online);
		yst_chat_status.setText(online ? "在线" : "离线");
		yst_chat_status.setBackgroundResource(ResUtils.getDrawableId(context,
				online ? "yst_online_bg_on" : "yst_online_bg_off"));
		return convertView;
	}

	private int getId(String name) {
		return ResUtils.getId(context, name);
	}
}
