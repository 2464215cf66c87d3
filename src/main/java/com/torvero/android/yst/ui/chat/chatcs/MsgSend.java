/*
 * Sends a chat text message through the YoukeApi singleton while a loading dialog is shown. The
 * dialog opens before the send and closes on whichever of the before-send, success or failure
 * callbacks arrives. The event is then forwarded to the caller's listener if one was given.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.content.Context;
import android.widget.Toast;

import com.torvero.android.yst.YoukeApi;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.utils.DialogUtils;
import com.torvero.yst.utils.Lg;

public class MsgSend{
	Context context;

	public MsgSend(Context context) {
		this.context=context;
		// The dialog helper is built here, so the show and hide helpers work right after
		// construction.
		dailog=new DialogUtils(context);
	}
	/**发送信息
	 * */
	public void sendMsg(String msgId,String msg,String toUser,String subject,final BaseApi.SendMessageListener callback) {
		debug("发消息");
		showDailogLoading("正在发送..."); 
		// The API takes toUser before msg, the reverse of this method's own parameter order.
		YoukeApi.getInstance(context).sendMsg(msgId,toUser,msg,subject,new BaseApi.SendMessageListener() {
			@Override
			public void onSucess(final String msgId, String from,
					String msgBody) {
				hideDailogLoading();
				if(callback!=null)
					callback.onSucess(msgId, from, msgBody);
			}
			@Override
			public void onFailed(String msgId, String toUser, String msgBody,
					String errMsg) {
				hideDailogLoading();
				if(callback!=null)
					callback.onFailed(msgId, toUser, msgBody, errMsg);
			}	
			
			@Override
			public void onBeforeSend(String msgId, String toUser,
					String msgBody) {
				hideDailogLoading();
				if(callback!=null)
					callback.onBeforeSend(msgId, toUser, msgBody);
			}
		});
	}	


	
	DialogUtils dailog; 
	/**显示加载摘要消息对话框*/
	protected void showDailogLoading(String sumMessage) {
		dailog.showDailogLoading(sumMessage);
	}
	/**隐藏加载摘要消息对话框*/
	protected void hideDailogLoading(){
		dailog.hideDailogLoading();
	}


	protected void showMsg(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
	protected void debug(String msg){
		Lg.debug(msg);
	}
	protected void error(Exception e){
		Lg.error(e);
	}

}
