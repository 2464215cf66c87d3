/*
 * Shows a full-screen sheet at the bottom where the user picks taking a photo or choosing an
 * image, and reports the choice through ICallbackTakephoImg. showPop creates the inner
 * MyCustPopWin on first use and then toggles it, closing it if it is visible. The content slide-in
 * is started from init, which runs once when the window is built. Each click plays a slide-out,
 * calls back if needed, and dismisses the window after the same 500 ms.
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
 * description:	去拍照或去相册
 * 
 * @see yst_pop_takepho_img.xml
 */
public class PopTakphoImg {
    //需要实现接口
	ICallbackTakephoImg callback;
	Activity context;
	/**
	 * Created by the first showPop and reused afterwards, so its views and click wiring carry over
	 * between showings.
	 */
	MyCustPopWin mPopWin ;
	
	public PopTakphoImg(Activity context,ICallbackTakephoImg callback) {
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
	 * description:	去拍照或去相册
	 */
	public class MyCustPopWin extends BasePopWin{

		private View layout_content;//pop内容区域，可以用动画
		private final int CONST_TIME =  500;
		private boolean closing;
		
		public MyCustPopWin(Activity context) {
			// Zero width and height make the window fill the screen.
			super(context,ResUtils.getLayoutId(context, "yst_pop_takepho_img"), 0,0);
			// The base init has already run inside super, so mLayout exists for the lookups in
			// this init.
			init();
		}
		
		public void init(){
			View v = getClickView(getId("layout_full"));
			if(v != null){
				// setAlpha takes 0 to 255, so 100 leaves the background about 40% opaque.
				v.getBackground().setAlpha(100);//半透明
			}
			
			getClickView(getId("btn_takepho"));
			getClickView(getId("btn_img"));
			getClickView(getId("btn_cancel"));

			layout_content = findViewById(getId("layout_content"));
			showAnim();
		}
		
		private void showAnim(){
			if(layout_content != null){
				// Moves the content from one of its own heights below its place up to its place.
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
			// Later clicks are ignored until the delayed close runs, so quick repeated taps give
			// at most one callback.
			if(closing){
				return;
			}
			closing = true;
			// Other wired views, btn_cancel or the dimmed layout_full, skip the callback and only
			// close.
			if(v.getId() == getId("btn_takepho")){
				callback.takePho();
			}else if(v.getId() == getId("btn_img")){
				callback.selectImg();
			}
			//播放结束动画
			hideAnim();
			
			//延时关闭PopWin
			new Handler().postDelayed(new Runnable() {
				// The delay equals the hide animation's duration, so the window closes as the
				// slide-out finishes.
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
	public interface ICallbackTakephoImg{
		/**
		 * description:	去拍照
		 */
		public void takePho();
		
		/**
		 * description:	去相册选照片
		 */
		public void selectImg();
	}
	
	
}
