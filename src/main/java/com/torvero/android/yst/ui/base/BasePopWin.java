/*
 * Wraps a PopupWindow built from an inflated layout, sized and offset in density-scaled units,
 * with helpers to show it below, above, beside, centred on or at the bottom of a view. The
 * constructor runs init at once, so pwMyPopWindow and mLayout exist before any subclass
 * constructor body runs. Subclasses implement doClickEvent. Views passed through getClickView
 * share a listener that forwards clicks there and logs any exception.
 */
package com.torvero.android.yst.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ScreenUtils;

public abstract class BasePopWin {
	protected Activity context;
	public PopupWindow pwMyPopWindow;
	/**
	 * width and height are given in density-independent units. A value of 0 means the full screen
	 * size in pixels.
	 */
	int layoutID;
	int width;
	int height;
	/**
	 * Colour resource used as the window background; the first constructor defaults it to
	 * transparent.
	 */
	protected int bg_id;
	public View mLayout;

	public BasePopWin(Activity context, int layoutID, int width, int height) {
		super();
		this.context = context;
		this.layoutID = layoutID;
		this.width = width;
		this.height = height;
		// bg_id must be set before init, because getPopWin reads it to build the background.
		this.bg_id = ResUtils.getColorId(context,
				"yst_transparent_full");
		init();
	}

	public BasePopWin(Activity context, int layoutID, int width, int height,
			int bg_id) {
		this(context, layoutID, width, height);
		// Assigned after init has run, so the background is set on the window again here.
		this.bg_id = bg_id;
		// Reapplies the background, because init already used the default colour.
		pwMyPopWindow.setBackgroundDrawable(context.getResources()
				.getDrawable(bg_id));
	}

	private void init() {
		pwMyPopWindow = getPopWin();
		// Example: width 200 at density 2.0 gives 400 pixels. With width 0 the field itself is
		// overwritten with the screen width in pixels, while a nonzero width keeps the unscaled
		// value.
		if (this.width == 0) {
			this.width = ScreenUtils.getInstance(context).getWidth();
			pwMyPopWindow.setWidth(this.width);
		} else {
			pwMyPopWindow.setWidth((int) (width * getDs()));
		}

		if (this.height == 0) {
			this.height = ScreenUtils.getInstance(context).getHeight();
			pwMyPopWindow.setHeight(this.height);
		} else {
			pwMyPopWindow.setHeight((int) (height * getDs()));
		}
	}

	// 显示
	public void showDropDown(View parent) {
		pwMyPopWindow.showAsDropDown(parent);
	}

	// 显示
	public void showDropDown(View parent, int xoff, int yoff) {
		// Offsets here are scaled by density, unlike showUp, showLeft and showRight, which add raw
		// pixel offsets.
		pwMyPopWindow.showAsDropDown(parent, (int) (xoff * getDs()),
				(int) (yoff * getDs()));
	}

	public void showBottom(View parent) {
		showPos(parent, Gravity.BOTTOM, 0, 0);
	}

	public void showBottom(View parent, int aniId) {
		pwMyPopWindow.setAnimationStyle(aniId);
		showPos(parent, Gravity.BOTTOM, 0, 0);
	}

	public void showCenter(View parent) {
		showPos(parent, Gravity.CENTER, 0, 0);
	}

	public void showPos(View parent, int gravity, int x, int y) {
		pwMyPopWindow.showAtLocation(parent, gravity, (int) (x * getDs()),
				(int) (y * getDs()));
	}

	public void showUp(View view, final int xoff, final int yoff) {
		// Gravity 0 makes x and y absolute screen coordinates, so the popup's bottom edge sits on
		// the view's top. Example: view top 500, popup height 300, yoff 0 gives y = 200.
		final int calHeight = pwMyPopWindow.getHeight();
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		pwMyPopWindow.showAtLocation(view, 0, location[0] + xoff, location[1]-calHeight+yoff);
	}
	
	public void showLeft(View view, final int xoff, final int yoff) {
		Lg.debug("  showLeft to view...");
		final int calWidth = pwMyPopWindow.getWidth();
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The popup's right edge meets the view's left edge. When the view's top is at or above
		// 100 pixels, y is forced to 100 and yoff is ignored: a view at 40 with yoff 20 gives 100,
		// not 60.
		int _x = location[0]-calWidth+xoff;
		int _y = location[1]+yoff;
		if(location[1]<=100)
			_y=100;
		pwMyPopWindow.showAtLocation(view, 0, _x, _y);
	}
	public void showRight(View view, final int xoff, final int yoff) {
		Lg.debug("  showRight to view...");
		final int calWidth = pwMyPopWindow.getWidth();
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The popup starts just past the view's right edge, with the same vertical clamp to 100 as
		// showLeft.
		int _x = location[0]+view.getWidth()+xoff;
		int _y = location[1]+yoff;
		if(location[1]<=100)
			_y=100;
		pwMyPopWindow.showAtLocation(view, 0, _x, _y);
	}

	// 关闭
	public void close() {
		// Can be called when the window is already closed.
		if (pwMyPopWindow != null && pwMyPopWindow.isShowing())
			pwMyPopWindow.dismiss();
	}

	// 是否显示
	public boolean isShowing() {
		return pwMyPopWindow.isShowing();
	}

	public abstract void doClickEvent(View view);

	/*************************************************************
	 * 常用工具 ***********************************************************
	 */
	private float getDs() {
		return ScreenUtils.getInstance(context).getDensity();
	}

	private PopupWindow getPopWin() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout size attributes are not applied; the size
		// comes from init instead.
		mLayout = inflater.inflate(layoutID, null);

		PopupWindow popWin = new PopupWindow(mLayout);
		// Focusable together with outside-touchable lets a touch outside close the window. The
		// background drawable set next is what older platform versions require for that outside
		// dismissal.
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// 背景图片
		popWin.setBackgroundDrawable(context.getResources()
				.getDrawable(bg_id));
		return popWin;
	}

	protected View findViewById(int id) {
		return mLayout.findViewById(id);
	}

	/**
	 * Returns null when the id is not in mLayout. Otherwise the shared click listener is attached
	 * before the view is returned.
	 */
	public View getClickView(int id) {
		View view = null;
		view = findViewById(id);
		if (view != null) {
			doSetButtonEvent(view);
		}
		return view;
	}

	protected void doSetButtonEvent(View btn) {
		if (btn != null)
			btn.setOnClickListener(getListener());
	}

	/**
	 * A new listener is made per call. Exceptions from doClickEvent are logged and swallowed, so
	 * they do not propagate out of the click.
	 */
	private View.OnClickListener getListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					doClickEvent(v);
				} catch (Exception e) {
					error(e.toString());
					e.printStackTrace();
				}
			}
		};
	}

	protected TextView getTextView(int id) {
		View view = null;
		view = findViewById(id);
		if (view == null)
			view = null;
		else if (view.getClass().toString().endsWith("TextView"))
			view = (TextView) view;
		else {
			error("Object[" + id + "] is not TextView");
			view = null;
		}
		return (TextView) view;
	}

	protected EditText getEditTextView(int id) {
		View view = null;
		view = findViewById(id);
		if (view == null)
			view = null;
		else if (view.getClass().toString().endsWith("EditText"))
			view = (EditText) view;
		else {
			error("Object[" + id + "] is not EditText,it is:"
					+ view.getClass().toString());
			view = null;
		}
		return (EditText) view;
	}

	protected Button getButtonView(int id) {
		View view = null;
		view = findViewById(id);
		if (view == null)
			view = null;
		else if (view.getClass().toString().endsWith("Button")
				&& view instanceof Button)
			view = (Button) view;
		else {
			error("Object[" + id + "] is not EditText,it is:"
					+ view.getClass().toString());
			view = null;
		}
		return (Button) view;
	}

	/**
	 * 显示内容
	 * 
	 * @param string
	 */
	public void showMsg(Activity context, String string) {
		// Shows a long toast on the activity passed in, not the stored context.
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	private void error(String string) {
		Lg.error(string);

	}

}
