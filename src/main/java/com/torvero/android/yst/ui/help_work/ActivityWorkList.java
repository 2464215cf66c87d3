/*
 * Shows a paged list of work items, first filling it from rows the dao already holds for page 1
 * and then asking the server for the same page. Pull-to-refresh resets pageNo to 1, and the
 * load-more callback advances it. Both then go through loadData, whose callback rereads that page
 * from the dao and either replaces the list (page 1) or appends to it. The shared isBusying flag
 * makes a refresh or load-more that arrives during a request only stop its progress indicators.
 */
package com.torvero.android.yst.ui.help_work;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torvero.android.yst.libs.pullView.ListViewEx;
import com.torvero.android.yst.libs.pullView.RefreshBase;
import com.torvero.android.yst.ui.base.BaseActivity;
import com.torvero.android.yst.ui.help_work.adapter.WorkListAdapter;
import com.torvero.android.yst.ui.utils.ListViewLoadMoreUtils;
import com.torvero.yst.dao.Faq_work_YNCntDao;
import com.torvero.yst.dao.Faq_work_listDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.beans.WorkListBean;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityWorkList extends BaseActivity {

	ListViewEx mListView;
	WorkListAdapter mWorkListAdapter;
	List<WorkListBean> mList = new ArrayList<WorkListBean>();
	private int pageNo = 1;
	/**
	 * Rows per page, used both to read from the dao and to compute the server offset.
	 */
	public static int pageSize = 35;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(this.getApplicationContext(), "yst_activity_work_list"));
		dao_title = Faq_work_listDao.getInstance(this);
		initViews();
		initListView();
	}


	@Override
	protected void initViews() {
		super.initViews();
		TextView yst_top_info = (TextView) findViewById(getId("yst_top_info"));
		if(null != yst_top_info){
			yst_top_info.setText(ResUtils.getStringId(getApplicationContext(),"yst_onlineuser"));
		}
	}
	
	private Faq_work_listDao dao_title;

	private void initListView() {
		mListView = (ListViewEx) findViewById(getId("yst_listView"));
		mList = dao_title.getData(pageNo,pageSize);
		mWorkListAdapter = new WorkListAdapter(this, mList);
		// Must run after the adapter and mListView are set, because both are handed to the
		// load-more helper.
		initLoadMore();
		mListView.getRefreshableView().setAdapter(mWorkListAdapter);
		mListView.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// While a request is in flight, only end the indicators so the pull view does not
				// spin forever; no second request starts.
				if(isBusying){
					if(null != loadMore){
						loadMore.onEndCurent();
					}
					if(null != mListView){
						mListView.onRefreshComplete();
					}
					return;
				}
				if(null != loadMore){
					loadMore.onEndAll();
				}
				initLoadMore();
				pageNo = 1;
				loadData();
			}
		}); 
		// The loading dialog appears only when the dao had no cached rows to show at once.
		if(null == mList || mList.size() ==0){
			showDailogLoading(ActivityWorkList.this, "");
		}
		loadData();
	}
	private void initLoadMore() {
		// The load-more helper is built only when the stored count is 0 or at least one full page,
		// as 35 or more; otherwise loadMore keeps its previous value.
		int cnt = dao_title.getCnt();
		if(cnt>=pageSize || cnt==0)
		{
			//需要翻页
			final Context activity = this;
			loadMore = new ListViewLoadMoreUtils(this,mListView.getRefreshableView(),mWorkListAdapter,new ListViewLoadMoreUtils.IListViewLoadMoreCallback(){
				@Override
				public void onLoadMore() {
					if(isBusying){
						if(null != loadMore){
							loadMore.onEndCurent();
						}
						if(null != mListView){
							mListView.onRefreshComplete();
						}
						return;
					}
					if(!NetUtils.getInstance(activity).isNetworkConnected()){
						showMsg( activity.getString(ResUtils.getStringId(getApplicationContext(),"yst_netclose")));
						if(null != loadMore){
							loadMore.onEndCurent();
						}
						if(null != mListView){
							mListView.onRefreshComplete();
						}
						return;
					}
					// pageNo moves forward before loadData, which reads it to compute the offset.
					pageNo++;
					debug("加载更多..."+pageNo);
					loadData();
				}});
		}
	}
	//是否忙碌中
	private boolean isBusying = false;
	private void loadData(){
		isBusying = true;
		// Converts the 1-based page to a row offset, e.g. pageNo 3 with pageSize 35 gives 70.
		int pageStart = (pageNo-1)*pageSize;
		dao_title.postData(pageStart,pageSize,0L,new Yst_BaseDao.IDaoCallback(){
			@Override
			public void exec(boolean ok, Object obj) {
				// Busy state and both indicators are cleared whether or not the request succeeded.
				isBusying = false;
				hideDailogLoading();	
				if(null != loadMore){
					loadMore.onEndCurent();
				}
				if(null != mListView){
					mListView.onRefreshComplete();
				}
				if(ok){
					// The page is reread from the dao rather than taken from obj.
					List<WorkListBean> list = dao_title.getData(pageNo, pageSize);
					if(pageNo==1){
						mList.clear();
					}
					mList.addAll(list);
					// A short page means there is nothing more to fetch, e.g. 20 rows < 35 ends
					// load-more.
					if( list.size()<pageSize ){
						if(null != loadMore){
							loadMore.onEndAll();
						}
					}
					
					mWorkListAdapter.notifyDataSetChanged();
					refreshCnt();
				}else if(pageNo>1){
					// On failure the page number rolls back so the next load-more asks for the
					// same page again; page 1 is never decremented.
					pageNo--;
				}
				
			}
			
		}
		);
	}

	protected void refreshCnt() {
		Faq_work_YNCntDao.getInstance(this).postData(null);
	}
	ListViewLoadMoreUtils loadMore;
	
}
