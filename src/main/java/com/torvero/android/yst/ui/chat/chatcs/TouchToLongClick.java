/*
 * Turns touches on a chat row's text, image, container and video views into click and long-press
 * callbacks. On a press, the listener records the start point, counts the press and schedules a
 * check 800 ms later. Move, up and cancel events set flags that this check reads. All listeners
 * from one instance share these fields.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.torvero.android.yst.ui.chat.adapter.ChatAdapter.AdaWrap;
import com.torvero.yst.dao.beans.ChatMsgBean;
import com.torvero.yst.utils.Lg;

/**
 *  聊天对话框长按菜单操作
 *
 */
public class TouchToLongClick {
	Context context;
	ITouchCallback callback;
	public TouchToLongClick(Context context, ITouchCallback callback){
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * All ten listeners capture the same holder, message and index, so a touch anywhere on the row
	 * reports the same item.
	 */
	public void setLongClickEvent(AdaWrap vAdaWrap, ChatMsgBean info, int index){ 
		vAdaWrap.yst_txt_left.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_txt_right.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_img_left_1.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_img_right.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_contain_left.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_contain_right.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_iv_img_left.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_iv_img_right.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_video_play_left.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
		vAdaWrap.yst_video_play_right.setOnTouchListener(getOnTouchListener(vAdaWrap, info, index));
	}
	
	private OnTouchListener getOnTouchListener(final AdaWrap vAdaWrap, final ChatMsgBean info, final int index){
		OnTouchListener touchLisntener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN: 
                    	mLastMotionX = x;
				        mLastMotionY = y;
				        mCounter ++;
				        isReleased = false;
				        isMoved = false;
						// The posted runnable becomes mLongPressRunnable and replaces any earlier
						// one.
						postDelayed(getRunable(vAdaWrap, info, v, index, event), 800);
						break;
                    case MotionEvent.ACTION_UP:
                    	// A click is reported only while a press runnable is still stored, which
                    	// means before a long press fired.
                    	getUpEvent(vAdaWrap, info, v, index);
                    	isReleased = true;
                        break;
                    case MotionEvent.ACTION_MOVE: 
                    	// Once the finger moves more than TOUCH_SLOP pixels on either axis from
                    	// the down point, the press stays marked as moved until the next down.
                    	if (!isMoved){ 
							if((Math.abs(mLastMotionX - x) > TOUCH_SLOP) 
									|| (Math.abs(mLastMotionY - y) > TOUCH_SLOP)){
								isMoved = true;
							} 
                        } 
                        break; 
                    case MotionEvent.ACTION_CANCEL:
                    	isReleased = true;
                    	break;
				}
				// Returning true consumes every event, so the views' own click handling never
				// runs.
				return true;
			}
		};
		return touchLisntener;
	}
	
	public interface ITouchCallback{
		public void onLongClickEvent(AdaWrap vAdaWrap, View v, ChatMsgBean info, int index);
		public void onClickEvent(AdaWrap vAdaWrap, View v, ChatMsgBean info, int index);
	}
	
	private int mLastMotionX;
    private int mLastMotionY;
    private Runnable mLongPressRunnable;
    // movement distance that cancels a long press
    private static final int TOUCH_SLOP = 20; 
    private boolean isReleased ;
    private boolean isMoved; 
    private int mCounter;                          //未处理的按下次数计数器
    
    private Handler hander;
    /**
     * The handler is created on first use and bound to the calling thread's looper, which is the
     * UI thread for touch events.
     */
    protected void postDelayed(Runnable runable, int LONG_PRESS_TIMEOUT){ 
    	if(hander == null){
    		hander = new Handler();
    	}
    	hander.postDelayed(runable, LONG_PRESS_TIMEOUT); 
	}
    protected void removeCallbacks(){
		if (mLongPressRunnable != null) { 
			hander.removeCallbacks(mLongPressRunnable);
			mLongPressRunnable = null; 
		 } 
	} 
	protected Runnable getRunable(final AdaWrap vAdaWrap, final ChatMsgBean info, 
			final View v, final int index, final MotionEvent event){
		mLongPressRunnable = new Runnable() { 
        	
			@Override
        	public void run() { 
        		// The counter lets only the latest press act. For example, down (1), up, then down
        		// (2): the first runnable drops the count to 1 and does nothing, and the second
        		// drops it to 0 and may fire.
        		mCounter --;
        		if (mCounter <= 0 && !isReleased && !isMoved){
        			
					showBgColorTmp(vAdaWrap.yst_layout_left);
					showBgColorTmp(vAdaWrap.yst_layout_right);
						
        			performLongClick(vAdaWrap, info, v, index, event, true);
        			// With the stored runnable cleared, the following up reports no click.
        			removeCallbacks();
        		} else if (mLongPressRunnable == this) {
        			removeCallbacks();
        		}
        	} 
        };
		return mLongPressRunnable;
	}
	/**
	 * Shows the selected-state background for 300 ms as press feedback.
	 */
	private void showBgColorTmp(final View view){
		view.setSelected(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setSelected(false);
			}
		}, 300);
	}
	protected void performLongClick(
			AdaWrap vAdaWrap, ChatMsgBean info, View v, int index, MotionEvent event, boolean longClick){
		 
		callback.onLongClickEvent(vAdaWrap, v, info, index);//调用长按事件菜单
	}
    protected boolean getUpEvent(AdaWrap vAdaWrap, ChatMsgBean info, View v, int index){
    											
    	if (mLongPressRunnable != null){
			
			callback.onClickEvent(vAdaWrap, v, info, index);//调用点击事件
		}
		return true;
	}

	private void debug(String valColor) {
			Lg.debug(valColor);
	}
}
