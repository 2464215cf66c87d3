/*
 * Shows a small copy/delete popup beside a chat bubble for one message. showPop stores the message
 * and shows the popup on the left or right side. The inner window handles clicks in the popup: it
 * copies the stored message text, or passes deletion to the caller's callback, and then closes.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;

import com.torvero.android.yst.ui.base.BasePopWin;
import com.torvero.yst.dao.beans.ChatMsgBean;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ScreenUtils;

/**
 * 聊天气泡处理
 */
public class ChatPop {
	ChatMsgBean info;
	Activity context;
	IChatCallbackPop callback;
	MyCustPopWin mPopWin;

	/**
	 * Each call builds a new ChatPop, so its popup is created fresh and shown rather than toggled.
	 */
	public static void showPopView(Activity context, View view, ChatMsgBean info, int way,
			IChatCallbackPop callback) {
		ChatPop pop = new ChatPop(context, callback);
		pop.showPop(view, info, way);
	}

	public ChatPop(Activity context, IChatCallbackPop callback) {
		this.context = context;
		this.callback = callback;
	}


	public void showPop(View view, ChatMsgBean info, int way) {
		this.info = info;
		if (mPopWin == null) {
			mPopWin = new MyCustPopWin(context);
		}
		// On a reused instance, a second call closes an open popup instead of reopening it.
		if(mPopWin.isShowing()){
			mPopWin.close();
		}else{
			int w = ScreenUtils.getInstance(context).getWidth();
			// way 1 anchors the popup on the left with an x offset of screen width minus 100, e.g.
			// 980 on a 1080-pixel-wide screen; any other value uses a fixed -120 on the right.
			if (way == 1) {
				mPopWin.showLeft(view, w - 100, -60);
			} else {
				mPopWin.showRight(view, -120, -60);
			}
		}
	}


	public class MyCustPopWin extends BasePopWin {

		View yst_btn_copy;
		View yst_btn_del;
		public MyCustPopWin(Activity context) {
			super(context,
					ResUtils.getLayoutId(context, "yst_activity_chat_new_pop"),
					130, 53, ResUtils.getDrawableId(context, "yst_chat_pop_bg"));
			init();
		}

		public void init() {
			// 初始化控件
			yst_btn_copy = getClickView(ChatPop.this.getId("yst_btn_copy"));
			yst_btn_del = getClickView(ChatPop.this.getId("yst_btn_del"));
		}

		@Override
		public void doClickEvent(View v) {
			if (v.getId() == ChatPop.this.getId("yst_btn_copy")) {
				// Uses the message stored by the latest showPop call.
				doCopy(info.message);
				showMsg(context, "已复制");
			} else if (v.getId() == ChatPop.this.getId("yst_btn_del")) {
				if(callback!=null)
					callback.onDelete(v);
			}
			close();
		}

	}
	
	

	public int getId(String id) {
		return ResUtils.getId(context, id);
	}
	/**
	 * Failures such as a missing clipboard service are logged and swallowed.
	 */
	public void doCopy(String text) {
		try {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} catch (Exception e) {
			Lg.error(e.toString());
		}

	}
	/**
	 * Of these methods, only onDelete is invoked in this class.
	 */
	public interface IChatCallbackPop {

		public void onSend(View v);

		public void onDelete(View v);

		public void onSave(View v);
	}

}
