/*
 * Offers a single delete action in a full-screen sheet at the bottom and reports it through
 * ICallbackTakephoImg_Del.delete. showPop builds the inner MyCustPopWin on first use and after
 * that closes it if visible, otherwise shows it. The layout's content slides in from below when
 * the window is constructed. Every click plays a 500 ms slide-out and closes the window after that
 * delay, and a click on btn_del also calls back first.
 */
package com.torvero.android.yst.ui.utils.pop;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.torvero.yst.utils.ResUtils;

/**
 * 
 * description:	删除图片
 * 
 * @see yst_pop_takepho_img_del.xml
 */
public class PopTakphoImg_Del {
    //需要实现接口
	ICallbackTakephoImg_Del callback;
	Activity context;
	/**
	 * Built once by showPop and kept, so later calls toggle the same window.
	 */
	MyCustPopWin mPopWin ;
	
	public PopTakphoImg_Del(Activity context,ICallbackTakephoImg_Del callback) {
		super();
		this.context = context;

		this.callback = callback;
	}
	
	public void showPop(View view){
		if (null == mPopWin) {
			mPopWin = new MyCustPopWin(context);
		}
		if (mPopWin.isShowing()) {
			mPopWin.close();
		} else {
			mPopWin.showBottom(view);
		}
	}
	
	/**
	 * 
	 * description:	删除图片
	 */
	public class MyCustPopWin extends BasePopWin{

		private View layout_content;//pop内容区域，可以用动画
		private final int CONST_TIME =  500;
		private boolean closing;
		
		public MyCustPopWin(Activity context) {
			// Passing 0 for both sizes sizes the window to the full screen.
			super(context,ResUtils.getLayoutId(context, "yst_pop_takepho_img_del"), 0,0);
			// Runs after the base init, so the inflated layout is there to search.
			init();
		}
		
		public void init(){
			View v = getClickView(getId("layout_full"));
			if(v != null){
				// An alpha of 100 out of 255 dims the full-screen backdrop.
				v.getBackground().setAlpha(100);//半透明
			}
			
			getClickView(getId("btn_del"));
			getClickView(getId("btn_cancel"));

			layout_content = findViewById(getId("layout_content"));
			showAnim();
		}
		
		private void showAnim(){
			if(layout_content != null){
				TranslateAnimation mShowAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAnimation.setDuration(CONST_TIME);
				layout_content.startAnimation(mShowAnimation);
			}
		}
		
		private void hideAnim(){
			if(layout_content != null){
				TranslateAnimation mHideAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				mHideAnimation.setDuration(CONST_TIME);
				layout_content.startAnimation(mHideAnimation);
			}
		}

		@Override
		public void doClickEvent(View v) {
			// Blocks re-entry while a close is pending, so one tap on delete calls back once even
			// if tapped again within 500 ms.
			if(closing){
				return;
			}
			closing = true;
			// btn_cancel and layout_full fall through here and just close.
			if(v.getId() == getId("btn_del")){
				callback.delete();
			}
			//播放结束动画
			hideAnim();
			
			//延时关闭PopWin
			new Handler().postDelayed(new Runnable() {
				// Clearing closing here lets the reused window take clicks again the next time it
				// is shown.
				public void run() {
					close();
					closing = false;
				}
			}, CONST_TIME);
		}
	
		
		
	}

	/**
	 * 
	 * description:	回调方法
	 */
	public interface ICallbackTakephoImg_Del{
		/**
		 * description:	删除
		 */
		public void delete();
		
	}
	
	
}
