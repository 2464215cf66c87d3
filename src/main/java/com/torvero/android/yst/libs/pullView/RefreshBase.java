/*
 * A vertical LinearLayout holding a text header above a scrollable child, with the header kept
 * hidden by a negative top padding equal to its height. Touches are intercepted only when the
 * child reports it is at its top and the finger has moved down beyond the touch slop. From then on
 * the padding follows half the finger's travel. Releasing past the header height switches to the
 * refreshing state and calls the listener, which must later call onRefreshComplete to hide the
 * header again.
 */
package com.torvero.android.yst.libs.pullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：内部视图滚到顶部后继续下拉，露出头部，拉过头部高度松手即触发刷新
 */
public abstract class RefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * mState holds one of these. STATE_RELEASE means a release now would refresh.
	 */
	private static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;
	private T mRefreshableView;
	private TextView mHeader;
	private int mHeaderHeight;
	private int mState;
	private float mStartY;
	/**
	 * True while this layout owns the current gesture. Only interception sets it; down, up and
	 * cancel clear it.
	 */
	private boolean mPulling;
	private final int mTouchSlop;
	private OnRefreshListener mOnRefreshListener;

	public RefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50dp, for example 150px at density 3.
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		// This runs inside this constructor, before a subclass's own fields are initialised, so
		// implementations must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setState(STATE_PULL);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the inner view is scrolled to its top, so a pull should move the header. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(STATE_PULL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
			// Each new gesture starts unowned and is measured from its down point.
			mPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mState != STATE_REFRESHING
				&& ev.getY() - mStartY > mTouchSlop && isReadyForPull()) {
			mPulling = true;
		}
		// Returning true takes the rest of the gesture from the child and sends it to
		// onTouchEvent.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Half the finger's travel, capped at twice the header height. With a 150px header,
			// 400px of travel gives 200, which is past 150, so the header shows its release text
			// and the top padding becomes 50.
			int dy = (int) Math.min((ev.getY() - mStartY) / 2, mHeaderHeight * 2);
			// Upward travel is clamped to 0, so the header never hides further than its resting
			// offset.
			setPadding(0, Math.max(dy, 0) - mHeaderHeight, 0, 0);
			mHeader.setText(dy >= mHeaderHeight ? "松开刷新" : "下拉刷新");
			mState = dy >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mPulling = false;
			// Without a listener, a release in the ready state just snaps back.
			if (mState == STATE_RELEASE && mOnRefreshListener != null) {
				setState(STATE_REFRESHING);
				mOnRefreshListener.onRefresh();
			} else {
				setState(STATE_PULL);
			}
		}
		return true;
	}

	private void setState(int state) {
		mState = state;
		if (state == STATE_REFRESHING) {
			mHeader.setText("正在刷新...");
			// Padding 0 leaves the header fully visible while refreshing, and new pulls are not
			// intercepted in this state.
			setPadding(0, 0, 0, 0);
		} else {
			mHeader.setText("下拉刷新");
			setPadding(0, -mHeaderHeight, 0, 0);
		}
	}
}
