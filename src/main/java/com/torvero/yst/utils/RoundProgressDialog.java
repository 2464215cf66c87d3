/*
 * A centered, dimmed loading dialog built from a layout that ResUtils finds by name. The
 * constructors inflate the layout and keep its message, icon and loading views. The getInstance
 * factories then set theme, message, icon, cancel behaviour and size. show and dismiss wrap the
 * Dialog calls to start and stop the icon's frame animation and the circle's rotation, but only
 * for views that are visible.
 */
package com.torvero.yst.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class RoundProgressDialog extends Dialog {

	private ViewGroup vg_container;
	private ImageView iv_icon;
	private TextView tv_msg;
	
	/**
	 * 旋转动画
	 */
	private View iv_txt_loading_circle; // 大小圈
	private ImageView iv_txt_loading;	// 个性化图标
	
	/**
	 * Kept for the resource lookups by name in getRotateAnimal and setLoadingRes.
	 */
	private Context mContext;
	
	public RoundProgressDialog(Context context) {
		super(context);
		init(context);
	}

	public RoundProgressDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * 加载布局文件
	 */
	private void init(Context context) {

		mContext = context;
		
		// Inflated with no parent. If the result is null, the error is logged and toasted, no
		// content view is set and every view field stays null, which is why the setters, show and
		// dismiss test for null.
		vg_container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				ResUtils.getLayoutId(context, "yst_round_progress"), null);
		if (vg_container == null) {
			
			Log.e(this.getClass().getSimpleName(), "layout/yst_round_progress.xml is null!");
			ToastUtils.show(context, "layout/yst_round_progress.xml is null!");
			
		} else {
			
			tv_msg = (TextView) vg_container.findViewById(
					ResUtils.getId(context, "tv_msg"));
			iv_icon = (ImageView) vg_container.findViewById(
					ResUtils.getId(context, "iv_icon"));
			
			iv_txt_loading_circle = vg_container.findViewById(
					ResUtils.getId(context, "yst_txt_loading_circle"));
			iv_txt_loading = (ImageView) vg_container.findViewById(
					ResUtils.getId(context, "yst_txt_loading"));
			
			setContentView(vg_container);
			
		}

	}
	
	public TextView getMessageView() {
		
		return tv_msg;
		
	}

	/**
	 * 设置提示信息
	 */
	public void setMessage(String msg) {
		
		if(tv_msg != null) {
			
			// Null or empty text clears and hides the message so it takes no space. Any other text
			// is set and the view is made visible again.
			if (TextUtils.isEmpty(msg)) { 

				// 如果没有提示信息就不显示文本框
				tv_msg.setText("");
				tv_msg.setVisibility(View.GONE);
				
			} else { 
				
				tv_msg.setText(msg);
				
				if(tv_msg.getVisibility() != View.VISIBLE) {
					
					tv_msg.setVisibility(View.VISIBLE);
					
				}
				
			}
			
		}
		
	}
	
	public ImageView getIconView() {
		
		return iv_icon;
		
	}
	
	/**
	 * 设置图片
	 */
	public void setIcon(int iconResId) {
		
		// Acts only when both the message and icon views were found. The icon is then forced
		// visible, so show will try to start its animation.
		if(tv_msg != null && iv_icon != null) {
			
			iv_icon.setImageResource(iconResId);
			
			if(iv_icon.getVisibility() != View.VISIBLE) {
				
				iv_icon.setVisibility(View.VISIBLE);
				
			}
			
		}
		
	}

	/**
	 * 设置对话框的宽高
	 */
	public void setLayoutParams(int w, int h) {
		
		ViewGroup.LayoutParams params = vg_container.getLayoutParams();
		// A zero keeps the current dimension, e.g. w=300, h=0 changes only the width.
		if(w != 0) {
			
			params.width = w;
			
		}
		if(h != 0) {
			
			params.height = h;
			
		}
		
	}
	
	/**
	 * 消失
	 */
	@Override
	public void dismiss() {
		
		try {
			
			// The dialog closes first, then the icon is cast to AnimationDrawable and stopped and
			// the rotation is cleared. Any exception, such as a failed cast, is printed and not
			// rethrown.
			super.dismiss();
			
			if(iv_icon != null && iv_icon.getVisibility() == View.VISIBLE) {
				
				AnimationDrawable drawable = (AnimationDrawable) iv_icon.getDrawable();
				drawable.stop();
				
			}
			
			if(iv_txt_loading_circle != null && iv_txt_loading_circle.getVisibility() == View.VISIBLE) {
				
				iv_txt_loading_circle.clearAnimation();
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * 显示
	 */
	@Override
	public void show() {

		try {
			
			// The dialog stays shown even if starting an animation fails, since such errors are
			// only printed.
			super.show();
			if(iv_icon != null && iv_icon.getVisibility() == View.VISIBLE) {
				
				AnimationDrawable drawable = (AnimationDrawable) iv_icon.getDrawable();
				drawable.start();
				
			}
			
			if(iv_txt_loading_circle != null && iv_txt_loading_circle.getVisibility() == View.VISIBLE) {
					
				iv_txt_loading_circle.startAnimation(getRotateAnimal());
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * 初始化动画
	 */
	private Animation getRotateAnimal() {
		
		// Loaded anew on each call. The linear interpolator keeps the animation at a constant rate
		// instead of easing.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, ResUtils.getAnimId(mContext, "yst_anim_txt_loading"));
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		return operatingAnim;
		
	}
	
	
	/**
	 * 设置ICON 
	 */
	public void setLoadingRes(int flag){
		
		// Flag 1 picks the drawable named yst_txt_switching, and any other value picks
		// yst_txt_loading.
		if(flag==1){
			iv_txt_loading.setBackgroundResource(ResUtils.getDrawableId(mContext, "yst_txt_switching"));
		}else{
			iv_txt_loading.setBackgroundResource(ResUtils.getDrawableId(mContext, "yst_txt_loading"));
		}
		iv_txt_loading.setScaleType(ImageView.ScaleType.CENTER);
		
	}
	
	
	
	
	public static RoundProgressDialog getInstance(
			Context context,
			String msg,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,
			int iconResId,
			int themeResId,
			int w,
			int h,int flag) {
		
		// A theme id of 0 selects the style named yst_RoundProgressDialog_Theme.
		if(themeResId == 0) {
			
			themeResId = ResUtils.getStyleId(context, "yst_RoundProgressDialog_Theme");
			
		}
		
		RoundProgressDialog dialog = new RoundProgressDialog(context, themeResId);
		
		dialog.setLoadingRes(flag);// 设置ICON
		
		dialog.setTitle("");
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.2f; // 灰度

		dialog.getWindow().setAttributes(lp);
					
		if(!TextUtils.isEmpty(msg)) {
			
			dialog.setMessage(msg);
			
		} else {
			
			dialog.getMessageView().setVisibility(View.GONE);
			
		}
		
		if(iconResId != 0) {
			
			dialog.setIcon(iconResId);
			
		}
	
		dialog.setCancelable(cancelable);
		// Cancelling by an outside touch is switched on only for cancelable dialogs.
		if(cancelable) {
			
			dialog.setCanceledOnTouchOutside(true);
			
		}
		
		dialog.setOnCancelListener(cancelListener);
		
		if(w != 0 || h != 0) {
			
			dialog.setLayoutParams(w, h);
			
		}
		
		return dialog;
		
	}
	
	/**
	 * 对于大部分参数取默认值的情况下简化调用
	 */
	public static RoundProgressDialog getInstance(
			Context context,
			String msg,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,int flag) {
	
		// Passes 0 for icon, theme, width and height, so the default theme is used, no icon is set
		// and the layout keeps its size.
		return getInstance(
				context,
				msg,
				cancelable,
				cancelListener,
				0,
				0,
				0,
				0,
				flag);
		
	}
	
}
