/*
 * Shows one work item, identified by the "pid" extra, with its title, content and date taken from
 * other intent extras and its replies read from the reply dao. It also offers a one-to-five star
 * rating. Rating state is kept through XmlUtils under two keys built from the class's simple name
 * plus mID. The plain key holds the status, where "0" means not yet rated. The key with "_star"
 * appended holds the chosen star value. Tapping a star lights stars up to it, stores the value and
 * shows the save button. Saving posts the rating, stores status "1" (which disables the stars) and
 * closes the activity.
 */
package com.torvero.android.yst.ui.help_work;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.android.yst.libs.pullView.ListViewEx;
import com.torvero.android.yst.ui.base.BaseActivity;
import com.torvero.android.yst.ui.help_work.adapter.WorkListChildAdapter;
import com.torvero.yst.dao.Faq_CountYesNoDao;
import com.torvero.yst.dao.Faq_work_replyDao;
import com.torvero.yst.dao.Faq_work_stat_postDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.beans.WorkReplyBean;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityWorkListChild extends BaseActivity {

	ListViewEx mListView;
	WorkListChildAdapter mWorkListChildAdapter;
	List<WorkReplyBean> mList = new ArrayList<WorkReplyBean>();
	private String mID;
	private String mStartStatus;
	private ImageView iv_star_5;
	private ImageView iv_star_4;
	private ImageView iv_star_3;
	private ImageView iv_star_2;
	private ImageView iv_star_1;
	private View layout_work_list_footer;
	private View btn_save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(this.getApplicationContext(), "yst_activity_work_list_child"));
		dao_title = Faq_work_replyDao.getInstance(this);
		mID  = getIntent().getStringExtra("pid");
		// The item is marked read through the dao as soon as the screen opens, before any view is
		// built.
		Faq_work_replyDao.getInstance(this).setRead(mID);
		initViews();
		initListView();
	}
	@Override
	protected void initViews() {
		super.initViews();
		TextView yst_top_info = (TextView) findViewById(getId("yst_top_info"));
		if(null != yst_top_info){
			yst_top_info.setVisibility(View.INVISIBLE);
		}
		TextView txt_title = (TextView) findViewById(getId("txt_title"));
		TextView txt_content = (TextView) findViewById(getId("txt_content"));
		TextView txt_date = (TextView) findViewById(getId("txt_date"));
		txt_title.setText( getIntent().getStringExtra("title"));
		txt_content.setText( getIntent().getStringExtra("content"));
		txt_date.setText( getIntent().getStringExtra("date"));
		
			
			layout_work_list_footer = findViewById(getId("layout_work_list_footer"));
			iv_star_1 = (ImageView) findViewById(getId("iv_star_1"));
			iv_star_2 = (ImageView) findViewById(getId("iv_star_2"));
			iv_star_3 = (ImageView) findViewById(getId("iv_star_3"));
			iv_star_4 = (ImageView) findViewById(getId("iv_star_4"));
			iv_star_5 = (ImageView) findViewById(getId("iv_star_5"));
			btn_save = findViewById(getId("btn_save"));
			// Status key example: mID "12" gives "ActivityWorkListChild12", read with default "0"
			// when never saved.
			String step = XmlUtils.getFromXml(this, this.getClass().getSimpleName()+mID, "0");
			setStatus(step);
			if(!"0".equals(step)){
				String starValue = XmlUtils.getFromXml(this, this.getClass().getSimpleName()+mID+"_star", "0");
				// The stored star value is only restored once a rating was finished. setStarStatus
				// also makes btn_save visible here.
				setStarStatus(starValue);
				
			}
			// Runs after any restore, so the save button always starts hidden. It becomes visible
			// again only when a star tap calls setStarStatus.
			btn_save.setVisibility(View.GONE);
				
			
	}
	private void setStatus(String step) {
		
			if("0".equals(step)||isEmpty(step)){
				//评价开始
				iv_star_1.setOnClickListener(this);
				iv_star_2.setOnClickListener(this);
				iv_star_3.setOnClickListener(this);
				iv_star_4.setOnClickListener(this);
				iv_star_5.setOnClickListener(this);
				btn_save.setOnClickListener(this);
				
			}else{
				//评价结束
				iv_star_1.setEnabled(false);
				iv_star_2.setEnabled(false);
				iv_star_3.setEnabled(false);
				iv_star_4.setEnabled(false);
				iv_star_5.setEnabled(false);
			}
		
	}
	private void setStarStatus(String starValue) {
		// Every star is reset to gray first, so lowering a rating clears the higher stars. A value
		// outside "1" to "5" leaves all five gray.
		iv_star_1.setImageResource(ResUtils.getDrawableId(this, "yst_star_gray"));
		iv_star_2.setImageResource(ResUtils.getDrawableId(this, "yst_star_gray"));
		iv_star_3.setImageResource(ResUtils.getDrawableId(this, "yst_star_gray"));
		iv_star_4.setImageResource(ResUtils.getDrawableId(this, "yst_star_gray"));
		iv_star_5.setImageResource(ResUtils.getDrawableId(this, "yst_star_gray"));
		if("1".equals(starValue)){
			iv_star_1.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
		}else if("2".equals(starValue)){
			iv_star_1.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_2.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
		}else if("3".equals(starValue)){
			iv_star_1.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_2.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_3.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
		}else if("4".equals(starValue)){
			iv_star_1.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_2.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_3.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_4.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
		}else if("5".equals(starValue)){
			iv_star_1.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_2.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_3.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_4.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
			iv_star_5.setImageResource(ResUtils.getDrawableId(this, "yst_star_yellow"));
		}
		// Any nonzero value is written to storage right away, before save is pressed. mStartStatus
		// keeps it for the post in onClick.
		if(!"0".equals(starValue)){
			mStartStatus = starValue;
			btn_save.setVisibility(View.VISIBLE);
			XmlUtils.saveToXml(this, this.getClass().getSimpleName()+mID+"_star", starValue);
		}
		
	}
	private Faq_work_replyDao dao_title;

	private void initListView() {
		mListView = (ListViewEx) findViewById(getId("yst_listView"));
		// Replies come only from the dao's local data; this screen starts no fetch or refresh.
		mList = dao_title.getData(mID);
		mWorkListChildAdapter = new WorkListChildAdapter(this, mList);
		
		mListView.getRefreshableView().setAdapter(mWorkListChildAdapter);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// View ids are matched by looking up each resource name through getId.
		if(v.getId()==getId("btn_save")){
			//设置评价
			Faq_work_stat_postDao.getInstance(this).postData(mID, mStartStatus, null);
			saveStatus("1");
			finish();
		}else if(v.getId()==getId("iv_star_1")){
			setStarStatus("1");
		}else if(v.getId()==getId("iv_star_2")){
			setStarStatus("2");
		}else if(v.getId()==getId("iv_star_3")){
			setStarStatus("3");
		}else if(v.getId()==getId("iv_star_4")){
			setStarStatus("4");
		}else if(v.getId()==getId("iv_star_5")){
			setStarStatus("5");
		}
	}
	/**
	 * Records a yes or no answer for this item. The local status ("1" for yes, "2" for no) is
	 * saved before the request is sent, and the empty callback ignores the server result.
	 */
	private void setUserResult(boolean yes) {
		debug("yes="+yes);
		Faq_CountYesNoDao dao = new Faq_CountYesNoDao(this);
		if(yes){
			dao.tableType = Faq_CountYesNoDao.CONST_YES;
		}else{
			dao.tableType = Faq_CountYesNoDao.CONST_NO;
		}
		dao.qid  = mID;
		
		if(yes){
			saveStatus("1");
		}else{
			saveStatus("2");
		}
		
		//提交到服务器
		dao.loadData(new Yst_BaseDao.IDaoCallback(){
			@Override
			public void exec(boolean ok, Object obj) {
			}
			});
	}
	/**
	 * Persists the status and applies it at once. Any value other than "0" or empty disables the
	 * five stars.
	 */
	protected void saveStatus(String value) {
		XmlUtils.saveToXml(this, this.getClass().getSimpleName()+mID, value);
		setStatus(value);
	}
	

}
