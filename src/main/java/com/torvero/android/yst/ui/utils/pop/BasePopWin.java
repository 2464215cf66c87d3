/*
 * Builds a PopupWindow from an inflated layout and gives subclasses ways to position it and to
 * wire up clicks. The constructor stores its arguments, picks a transparent background and the
 * ScreenUtils instance, then runs init. init inflates the layout into mLayout, creates a focusable
 * window that closes on outside touches, and sizes it. Subclasses look up child views by id, and
 * views passed through getClickView send their clicks to the abstract doClickEvent. Offsets given
 * to the show methods are multiplied by the screen density first.
 */
package com.torvero.android.yst.ui.utils.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ScreenUtils;

public abstract class BasePopWin {
	/**
	 * 窗口对象
	 */
	public PopupWindow pwMyPopWindow;
	/**
	 * Source of the full-screen size used for zero dimensions and of the density factor used for
	 * sizes and offsets.
	 */
	ScreenUtils pi;
	protected Activity context;
	public View mLayout;
	/**
	 * Requested size in density units; init turns a zero into the screen size in pixels and leaves
	 * non-zero values unscaled here.
	 */
	int layoutID;
	int width;
	int height;
	/**
	 * Window background resource; it stays the transparent colour unless the five-argument
	 * constructor replaces it.
	 */
	protected int bg_id ;
	
	/**
	 * 
	 * description:	默认背景透明
	 * @param context
	 * @param layoutID
	 * @param width
	 * @param height
	 */
	public BasePopWin(Activity context,int layoutID,int width,int height) {
		this.context = context;
		this.layoutID = layoutID;
		this.width = width;
		this.height = height;
		// Set before init because getPopWin reads bg_id when it builds the window.
		bg_id = ResUtils.getColorId(context, "yst_transparent");
		pi = ScreenUtils.getInstance(context);
		init();
	}
	
	public BasePopWin(Activity context,int layoutID,int width,int height,int bg_id) {
		this(context,layoutID,width,height);
		// init has already applied the transparent background by now, so the chosen background is
		// set on the window again, not only stored.
		this.bg_id = bg_id;
		pwMyPopWindow.setBackgroundDrawable(context.getResources().getDrawable(bg_id));
	}
	/**
	 * Private, so a subclass method also named init does not override it; this one runs inside the
	 * base constructor, before any subclass constructor body.
	 */
	private void init(){
		pwMyPopWindow = getPopWin();
		
		// 宽高为0时使用屏幕尺寸，否则按密度换算
		if(width == 0){
			// Zero means full screen: on a screen 1080 pixels wide, width becomes 1080 and is
			// applied without density scaling.
			width = pi.getWidth();
			pwMyPopWindow.setWidth(width);
		}else{
			// A non-zero size is in density units: 150 at density 2.0 gives 300 pixels, and the
			// cast truncates.
			pwMyPopWindow.setWidth((int) (width * getDs()));
		}
		
		if(height == 0){
			height = pi.getHeight();
			pwMyPopWindow.setHeight(height);
		}else{
			pwMyPopWindow.setHeight((int) (height * getDs()));
		}
	}
	
	/**
	 * 基于views显示（控件右下,如果没有放不下则显示在上面）
	 * 
	 * @param views
	 */
	public void showDropDown(View views) {
		pwMyPopWindow.showAsDropDown(views);
	}
	
	/**
	 * 基于views显示，再微调偏移量
	 * 
	 * @param views
	 */
	public void showDropDown(View views,int xoff, int yoff) {
		pwMyPopWindow.showAsDropDown(views, (int) (xoff * getDs()), (int) (yoff * getDs()));
	}
	
	/**
	 * 显示在下面
	 * 
	 * @param layout
	 */
	public void showBottom(View layout) {
		showPos(layout, Gravity.BOTTOM,0,0);
	}
	public void showBottom(View layout,int aniId) {
		pwMyPopWindow.setAnimationStyle(aniId);
		showPos(layout, Gravity.BOTTOM,0,0);
	}
	
	/**
	 * 显示在中间
	 * 
	 * @param layout
	 */
	public void showCenter(View layout) {
		showPos(layout, Gravity.CENTER,0,0);
	}

	/**
	 * 显示自定义位置
	 * 
	 * @param layout
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void showPos(View layout, int gravity, int x, int y) {
		pwMyPopWindow.showAtLocation(layout, gravity, (int) (x * getDs()), (int) (y * getDs()));
	}
	
	/**
	 * 
	 * description:	在view的上面显示
	 * @param view
	 * @param yoff	y偏移量
	 */
	public void showUp(View view,int xoff,int yoff) {
		// The view height is already in pixels; only xoff and yoff are scaled by density.
		int vH = view.getHeight();
		
		// Offsets are passed in pixels straight to the window, so they are scaled only once.
		pwMyPopWindow.showAsDropDown(view, (int) (xoff * getDs()), -(int) (yoff * getDs()) - vH);
	}

	/**
	 * 取消pop弹出
	 */
	public void close() {
		// Does nothing while the window is hidden.
		if (pwMyPopWindow != null && pwMyPopWindow.isShowing()) {
			pwMyPopWindow.dismiss();// 关闭
		}
	}
	
	public boolean isShowing(){
		return pwMyPopWindow.isShowing();
	}
	
	
	
	/**
	 * 密度，用于调整尺寸
	 * 
	 * @return
	 */
	private float getDs() {
		System.out.println("ds="+ pi.getDensity());
		return pi.getDensity();
	}
	
	/**
	 * 弹出Pop
	 * 
	 * @return
	 */
	private PopupWindow getPopWin() {
		// 引入窗口配置文件
		LayoutInflater inflater = (LayoutInflater) context  
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mLayout = inflater.inflate(layoutID, null); 
		// 创建PopupWindow对象
		final PopupWindow popWin = new PopupWindow(mLayout);
		// 需要设置一下此参数，点击外边可消失
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// 设置背景色
		popWin.setBackgroundDrawable(context.getResources().getDrawable(bg_id));
		return popWin;
	}

	
	
	protected View findViewById(int id) {
		return mLayout.findViewById(id);
	}
	
	/**
	 * If the id is not in the inflated layout, returns null and wires nothing; otherwise the view
	 * is routed to doClickEvent and returned.
	 */
	public View getClickView(int id){
		View object = findViewById(id);
		if (object == null) {
			return null;
		}
		doSetButtonEvent(object);
		return object;
	}
	
	
	protected void doSetButtonEvent(View btn) {
		if (btn != null) {
			btn.setOnClickListener(getListener());
		}
	}

	private View.OnClickListener getListener() {
		View.OnClickListener btnListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Exceptions from doClickEvent are logged and printed, not thrown out of the click
				// handler.
				try {
					doClickEvent(v);
				} catch (Exception e) {
					error(e.toString());
					e.printStackTrace();
				}
			}
		};
		return btnListener;
	}
	
	public abstract void doClickEvent(View v);
	
	/**
	 * Matches on the suffix of the runtime class name, not on instanceof, so a Button or an
	 * EditText gives null and an error log even though both extend TextView.
	 */
	protected TextView getTextView(int id){
		
		View object = findViewById(id);
		if (object == null) {
			return null;
		} else if (object.getClass().toString().endsWith("TextView")) {
			return (TextView) object;
		}
		error("Object[" + id + "] is not TextView");
		return null;
	}
	
	protected EditText getEditTextView(int id){
		View object = findViewById(id);
		if (object == null) {
			return null;
		} else if (object.getClass().toString().endsWith("EditText")) {
			return (EditText) object;
		}
		error("Object[" + id + "] is not EditText,it is:"+object.getClass().toString());
		return null;
	}
	
	/**
	 * Needs both the name suffix and a real Button instance; if either check fails, the view is
	 * logged and null is returned.
	 */
	protected Button getButtonView(int id){
		View object = findViewById(id);
		if (object == null) {
			return null;
		} else if (object.getClass().toString().endsWith("Button") && object instanceof Button) {
			return (Button) object;
		}
		error("Object[" + id + "] is not EditText,it is:"+object.getClass().toString());
		return null;
	}
	
	public int getId(String id){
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
