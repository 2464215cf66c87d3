/*
 * Keeps an adapter-backed list of service users in step with a freshly fetched list, matching
 * entries by opID. delOldData drops entries whose opID no longer appears, and addNewData updates
 * matches in place or appends new ones. Each one notifies the adapter only when it has something
 * to apply. The list is shared with the adapter and changed in place.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import com.torvero.android.yst.ui.users.adapter.ServiceUsersAdapter;
import com.torvero.yst.dao.beans.ServiceUserBean;
import com.torvero.yst.utils.Lg;

import java.util.ArrayList;
import java.util.List;

public class ListBeanUpdate{
	List<ServiceUserBean> mList;
	ServiceUsersAdapter mServiceUsersAdapter;
	public ListBeanUpdate(List<ServiceUserBean> userBeans, ServiceUsersAdapter listAdapter) {
		mList=userBeans;
		mServiceUsersAdapter=listAdapter;
	}

	/**删除客服
	 * 两个for循环
	 * 
	 * */
	public void delOldData(List<ServiceUserBean> newDataList) {
		//初始化删除列表
		ArrayList<ServiceUserBean> delList = new ArrayList<ServiceUserBean>();
		// An empty new list removes everything; otherwise an old entry is kept only if some new
		// entry has its opID, a scan of old entries times new entries.
		if(newDataList.size()==0&&mList.size()>0){
			//清空所有
			for(ServiceUserBean bean:mList){
				delList.add(bean);
			}
		}else{
			//取到删除项
			for(ServiceUserBean oldBean:mList){
				boolean flag=false;
				for(ServiceUserBean newBean:newDataList){
					if(oldBean.opID.equals(newBean.opID)){
						flag=true;
						break;
					}
				}
				if(!flag){
					Lg.error("客服删除了:"+oldBean.name);
					delList.add(oldBean);
				}
			}
		}
		if(delList.size()>0){
			mList.removeAll(delList);
			mServiceUsersAdapter.notifyDataSetChanged();
		}
	}
	
	/**增加新客服
	 * 新增和修改
	 * */
	public void addNewData(List<ServiceUserBean> newDataList) {
		if(newDataList.size()>0){
			for(ServiceUserBean newBean:newDataList){
				// If newDataList holds two entries with one opID, the first is appended, and the
				// second then finds it and overwrites its fields.
				ServiceUserBean oldBean=getBean(newBean.opID);
				if(oldBean==null){
					//新增
					mList.add(newBean);
				}else{
					//修改已有项
					oldBean.name=newBean.name;
					oldBean.userPhoto=newBean.userPhoto;
					oldBean.tell=newBean.tell;
					oldBean.position=newBean.position;
					oldBean.openfireId=newBean.openfireId;
				}
			}
			//通知更新
			mServiceUsersAdapter.notifyDataSetChanged();
		}
	}
	private ServiceUserBean getBean(String opID) {
		ServiceUserBean res=null;
		for(ServiceUserBean bean:mList){
			if(opID.equals(bean.opID)){
				res=bean;
				break;
			}
		}
		return res;
	}

}
