/*
 * Shows a confirm or cancel popup at the bottom of the screen and reports the choice through
 * ICallbackComm.exec. Callers may set the title and button texts before the first showPop. showPop
 * builds the inner MyCustPopWin once, using the titled layout at height 210 when a title is set,
 * otherwise the untitled layout at height 150, both full width. Later calls toggle that same
 * window, so texts set after the first show are not applied.
 */
package com.torvero.android.yst.ui.utils.pop;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;

/**
 * 
 * description:	Win相关工具
 */
public class PopWinTools {



	// 需要实现接口
	ICallbackComm callback;
	Activity context;
	Activity self;
	
	//标题
	String title;
	String title_ok;
	String title_cancel;
	
	/**
	 * Built once, and its texts are fixed when it is built.
	 */
	MyCustPopWin mPopWin;
	
	public PopWinTools(Activity context,ICallbackComm callback) {
		super();
		this.context = context;
		this.self = context;

		this.callback = callback;

		
	}


	
	
	public void setTitle(String title) {
		this.title = title;
	}




	public void setTitle_ok(String title_ok) {
		this.title_ok = title_ok;
	}




	public void setTitle_cancel(String title_cancel) {
		this.title_cancel = title_cancel;
	}




	public void showPop(View view) {
		if (null == mPopWin) {
			if(title != null && title.length()>0){
				// Width 0 means full screen width; 210 is in density units, for example 420 pixels
				// at density 2.0.
				mPopWin = new MyCustPopWin(self,0,210);
			}else{
				mPopWin = new MyCustPopWin(self);
			}

		}
		if (mPopWin.isShowing()) {
			mPopWin.close();
		} else {
			mPopWin.showBottom(view);
		}
	}



	/**
	 * 
	 * description: 确认/取消弹窗
	 */
	public class MyCustPopWin extends BasePopWin {
		TextView txt_title;
		TextView btn_ok;
		TextView btn_cancel;

		public MyCustPopWin(Activity context) {
			//高度需手控
			super(context, ResUtils.getLayoutId(context, "yst_pop_comm200"), 0,150);
			init();
		}
		
		public MyCustPopWin(Activity context,int width,int height) {
			//高度需手控
			super(context, ResUtils.getLayoutId(context, "yst_pop_comm210"), width,height);
			init();
		}

		public void init() {
			txt_title = getTextView(getId("txt_title"));
			
			// Only btn_ok and btn_cancel are wired to doClickEvent.
			btn_ok = (TextView) getClickView(getId("btn_ok"));
			btn_cancel = (TextView)getClickView(getId("btn_cancel"));

			// A null or empty text leaves what the layout defines.
			if (title != null && title.length() > 0) {
				txt_title.setText(title);
			}

			if (title_ok != null && title_ok.length() > 0) {
				btn_ok.setText(title_ok);
			}
			if (title_cancel != null && title_cancel.length() > 0) {
				btn_cancel.setText(title_cancel);
			}
		}

		@Override
		public void doClickEvent(View v) {
			// OK calls exec(true) and cancel calls exec(false), then the window closes at once,
			// with no animation or delay.
			if (v.getId() == getId("btn_ok")) {
				callback.exec(true);
			} else if (v.getId() == getId("btn_cancel")) {
				callback.exec(false);
			}

			close();
		}

	}

	/**
	 * 
	 * description: 回调方法 -- 执行/取消
	 */
	public interface ICallbackComm {
		/**
		 * 
		 * description: 执行
		 */
		public void exec(boolean yes);



	}
	
	public int getId(String id) {
		return ResUtils.getId(context, id);
	}

	protected void debug(String msg) {
		Lg.debug(msg);
	}

	protected void info(String msg) {
		Lg.info(msg);
	}

	protected void error(String msg) {
		Lg.error(msg);
	}

	protected void error(Exception e) {
		Lg.error(e);
	}
}
