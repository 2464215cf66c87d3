/*
 * Binds chat messages to rows, each holding a centre system line, a time line, a left block for
 * the other side and a right block for the user's own messages. getView reuses a row holder and
 * wires tap and long-press handling through TouchToLongClick. showMsg then hides every block and
 * reveals only the one the message needs, choosing content first by the message's goods flag, then
 * by ChatProtocol's reading of its text. Taps and long presses come back through touchCallback,
 * which plays audio, opens media or links, or shows a popup for resend, delete and save. Actions
 * that need the host screen go out through ICallback_chat.
 */
package com.torvero.android.yst.ui.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.android.yst.ui.chat.chatcs.AudioSoundPlay;
import com.torvero.android.yst.ui.chat.chatcs.ChatPop;
import com.torvero.android.yst.ui.chat.chatcs.FaceImageUtils;
import com.torvero.android.yst.ui.chat.chatcs.TouchToLongClick;
import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.ChatMsgBean;
import com.torvero.yst.db.Yst_DbUtil;
import com.torvero.yst.utils.FileUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.StringUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.XmlUtils;
import com.torvero.yst.xmpp.ChatProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：type 2 为对方消息（左侧），其余为自己发送（右侧）；_id 为负数的是系统提示行
 */
public class ChatAdapter extends BaseAdapter {
	Activity context;
	List<ChatMsgBean> mList;
	ICallback_chat callback;
	LayoutInflater mInflater;
	/**
	 * Fallback avatar for the other side's messages when a message has no userImg of its own.
	 */
	String mUserImg;
	/**
	 * Avatar for messages whose msgId starts with robot_.
	 */
	String mRobotImg;
	/**
	 * Shared player, stopped by destoryAudio and freeeBmp.
	 */
	AudioSoundPlay mAudioPlay;
	TouchToLongClick mTouch;
	// Image views of every inflated row, so freeeBmp can drop the bitmaps they hold.
	List<ImageView> mImgViews = new ArrayList<ImageView>();

	/**
	 * The list is kept by reference, so the caller's later changes appear after
	 * notifyDataSetChanged, and deleteMsg removes items from the caller's list too.
	 */
	public ChatAdapter(Activity context, List<ChatMsgBean> list,
			ICallback_chat callback, String userImg, String robotImg) {
		this.context = context;
		this.mList = list;
		this.callback = callback;
		this.mUserImg = userImg;
		this.mRobotImg = robotImg;
		this.mInflater = LayoutInflater.from(context);
		this.mAudioPlay = new AudioSoundPlay(context);
		// touchCallback is a field initializer, which Java runs before this constructor body, so
		// it is already set here even though it is declared further down.
		this.mTouch = new TouchToLongClick(context, touchCallback);
	}

	public void setUserImg(String userImg) {
		mUserImg = userImg;
		// Redraws all rows so visible avatars pick up the new image.
		notifyDataSetChanged();
	}

	public void setRobotImg(String robotImg) {
		mRobotImg = robotImg;
		notifyDataSetChanged();
	}

	public void destoryAudio() {
		mAudioPlay.stop();
	}

	/**
	 * Stops audio, clears the drawables of every registered image view and forgets them. Rows
	 * inflated afterwards register again in initView.
	 */
	public void freeeBmp() {
		destoryAudio();
		for (ImageView v : mImgViews) {
			v.setImageDrawable(null);
		}
		mImgViews.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChatMsgBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when a message is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdaWrap vAdaWrap;
		if (convertView == null) {
			convertView = mInflater.inflate(
					ResUtils.getLayoutId(context, "yst_activity_chat_new_item"), null);
			vAdaWrap = new AdaWrap();
			vAdaWrap.initView(convertView);
			convertView.setTag(vAdaWrap);
		} else {
			vAdaWrap = (AdaWrap) convertView.getTag();
		}
		ChatMsgBean info = getItem(position);
		// Touch handling first: showMsg takes it off text that carries links.
		mTouch.setLongClickEvent(vAdaWrap, info, position);
		showMsg(vAdaWrap, info);
		return convertView;
	}

	private void showMsg(AdaWrap w, final ChatMsgBean info) {
		// Rows are recycled, so every block is hidden first and only the one this message needs is
		// shown again.
		w.yst_txt_time.setVisibility(View.GONE);
		w.yst_txt_sys.setVisibility(View.GONE);
		w.yst_layout_left.setVisibility(View.GONE);
		w.yst_layout_right.setVisibility(View.GONE);
		String sys = getSysText(info);
		// System rows show only the centre line, with no avatar, time or send state.
		if (sys != null) {
			w.yst_txt_sys.setText(sys);
			w.yst_txt_sys.setVisibility(View.VISIBLE);
			return;
		}
		// sumTime restarts at 0 after a pause, which is where the time line goes.
		if (info.sumTime == 0 && !StringUtils.isEmpty(info.modifyDate)) {
			w.yst_txt_time.setText(ChatAdapterUtil.getDateFormat(context, info.modifyDate));
			w.yst_txt_time.setVisibility(View.VISIBLE);
		}
		// type 2 is the other side, and every other type renders on the right. The side picks one
		// set of views, so a single code path fills either side.
		boolean left = info.type == 2;
		TextView txt = left ? w.yst_txt_left : w.yst_txt_right;
		ImageView img = left ? w.yst_iv_img_left : w.yst_iv_img_right;
		View video = left ? w.yst_video_play_left : w.yst_video_play_right;
		View audio = left ? w.yst_iv_aud_len_left : w.yst_iv_aud_len_right;
		(left ? w.yst_layout_left : w.yst_layout_right).setVisibility(View.VISIBLE);
		txt.setVisibility(View.VISIBLE);
		// Clears a link movement method that a recycled row may still carry from showHtml.
		txt.setMovementMethod(null);
		img.setVisibility(View.GONE);
		video.setVisibility(View.GONE);
		audio.setVisibility(View.GONE);
		int defImg = ResUtils.getDrawableId(context, "yst_def_userimg");
		if (left) {
			ChatAdapterUtil.loadImg(context, w.yst_img_left_1, getLeftImg(info), 18, defImg);
		} else {
			// The user's own avatar comes from the stored setting user_image, not from the message
			// or mUserImg.
			ChatAdapterUtil.loadImg(context, w.yst_img_right,
					XmlUtils.getFromXml(context, "user_image", ""), 18, defImg);
			showSendState(w.yst_txt_state_right, info);
		}

		String msg = info.message == null ? "" : info.message;
		int addImg = ResUtils.getDrawableId(context, "yst_add_img");
		// The goods flag wins over the message text: 1 reads the card from the stored GOODS_TITLE,
		// GOODS_PRICE and GOODS_IMG, and 2 from the matching ORDER_ keys. The branches below are
		// tried in order, and the first match decides the content.
		if (info.isGoods == 1 || info.isGoods == 2) {
			String pre = info.isGoods == 1 ? "GOODS_" : "ORDER_";
			showCard(txt, img, XmlUtils.getFromXml(context, pre + "TITLE", ""),
					XmlUtils.getFromXml(context, pre + "PRICE", ""),
					XmlUtils.getFromXml(context, pre + "IMG", ""));
		} else if (ChatProtocol.isGoods(msg) || ChatProtocol.isOrder(msg)) {
			showCard(txt, img, ChatProtocol.getGoodsTitle(msg),
					ChatProtocol.getGoodsPrice(msg), ChatProtocol.getGoodsImgUrl(msg));
		} else if (ChatProtocol.isImgFile(msg)) {
			txt.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			ChatAdapterUtil.loadImg(context, img, ChatProtocol.getImgFile(msg), 0, addImg);
		} else if (ChatProtocol.isAudioFile(msg)) {
			audio.setVisibility(View.VISIBLE);
			if (left) {
				// Audio rows size the bubble from soundTime through ChatAdapterUtil and hide the
				// text view.
				ChatAdapterUtil.analyseBg_left(context, w, info.soundTime);
			} else {
				ChatAdapterUtil.analyseBg_right(context, w, info.soundTime);
			}
			txt.setVisibility(View.GONE);
		} else if (ChatProtocol.isVideoFile(msg)) {
			txt.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			video.setVisibility(View.VISIBLE);
			// The thumbnail url sits in the imgFile field of the JSON held under video in the
			// message.
			ChatAdapterUtil.loadImg(context, img, ChatProtocol.getJsonValue(
					ChatProtocol.getJsonValue(msg, "video"), "imgFile"), 0, addImg);
		} else if (ChatProtocol.isMapPos(msg)) {
			// A location shows as latitude,longitude text. Tapping it opens a geo: uri in
			// touchCallback.
			txt.setText("[位置] " + ChatProtocol.getPosLat(msg) + ","
					+ ChatProtocol.getPosLng(msg));
		} else if (isRobotMsg(info)) {
			showHtml(txt, msg, info.relationQuestion);
		} else {
			CharSequence face = FaceImageUtils.getImageFromSDCARD(context, msg);
			// A null result from FaceImageUtils falls back to the raw text.
			txt.setText(face == null ? msg : face);
		}
	}

	private String getSysText(ChatMsgBean info) {
		// Negative ids mark notice rows: -1 service by recUser, -2 transfer to recUser, -4 session
		// ended, -5 ended after no reply. Any other id returns null and renders as a normal
		// message.
		switch (info._id) {
		case -1:
			return "客服" + info.recUser + "为您服务";
		case -2:
			return "已为您转接到客服" + info.recUser;
		case -4:
			return "会话已结束";
		case -5:
			return "由于您长时间未回复，会话已结束";
		default:
			return null;
		}
	}

	private boolean isRobotMsg(ChatMsgBean info) {
		// A message counts as a robot answer if its msgId has the robot_ prefix or it carries
		// related questions. Such text is rendered as HTML.
		return (info.msgId != null && info.msgId.startsWith("robot_"))
				|| !StringUtils.isEmpty(info.relationQuestion);
	}

	private String getLeftImg(ChatMsgBean info) {
		// Lookup order: robot avatar, then the message's own image, then mUserImg.
		if (info.msgId != null && info.msgId.startsWith("robot_")) {
			return mRobotImg;
		}
		return StringUtils.isEmpty(info.userImg) ? mUserImg : info.userImg;
	}

	private void showSendState(TextView state, final ChatMsgBean info) {
		// Cleared first so a recycled row cannot resend a different message.
		state.setOnClickListener(null);
		if (info.isDoing == 1) {
			boolean file = ChatProtocol.isImgFile(info.message)
					|| ChatProtocol.isAudioFile(info.message)
					|| ChatProtocol.isVideoFile(info.message);
			// File uploads show progress once it is above 0, so 37 shows "37%". Text messages, and
			// files still at 0, show the sending label.
			state.setText(file && info.doPercent > 0 ? info.doPercent + "%" : "发送中");
			state.setVisibility(View.VISIBLE);
		} else if (info.sendOK == 0) {
			// Reached only when not in progress. sendOK 0 offers a resend that hands the message
			// back to the host.
			state.setText("重发");
			state.setVisibility(View.VISIBLE);
			state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.reSend(info.msgId, info.message, info);
				}
			});
		} else {
			state.setVisibility(View.GONE);
		}
	}

	private void showCard(TextView txt, ImageView img, String title, String price, String imgUrl) {
		// For example, title Shoes and price 99 give two lines, Shoes then ￥99. When the url is
		// empty, the image stays hidden from showMsg's reset.
		txt.setText(title + "\n￥" + price);
		if (!StringUtils.isEmpty(imgUrl)) {
			img.setVisibility(View.VISIBLE);
			ChatAdapterUtil.loadImg(context, img, imgUrl,
					0, ResUtils.getDrawableId(context, "yst_add_img"));
		}
	}

	/**
	 * Robot answers are HTML; a tapped question link is asked again, a web link is opened.
	 */
	private void showHtml(TextView txt, String msg, String relationQuestion) {
		// Related questions are appended on a new line, so their links are parsed together with
		// the answer.
		String html = StringUtils.isEmpty(relationQuestion) ? msg : msg + "<br/>" + relationQuestion;
		SpannableStringBuilder sb = new SpannableStringBuilder(Html.fromHtml(html));
		URLSpan[] spans = sb.getSpans(0, sb.length(), URLSpan.class);
		for (final URLSpan span : spans) {
			int start = sb.getSpanStart(span);
			int end = sb.getSpanEnd(span);
			// Each URLSpan is swapped for a ClickableSpan over the same range, so taps go to
			// openLink instead of the default view intent.
			sb.removeSpan(span);
			sb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openLink(span.getURL());
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txt.setText(sb);
		if (spans.length > 0) {
			txt.setOnTouchListener(null);
			// LinkMovementMethod lets the spans receive taps. It is set only when at least one
			// link exists.
			txt.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private void openLink(String url) {
		// Only http and https links open in another app. Any other url text goes through
		// callback.sendMsg.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			startView(Uri.parse(url), null);
		} else {
			callback.sendMsg(url);
		}
	}

	private void startView(Uri uri, String type) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A null type leaves the intent described by its uri alone.
			intent.setDataAndType(uri, type);
			context.startActivity(intent);
		} catch (Exception e) {
			Lg.error(e);
			ToastUtils.show(context, "没有可以打开的应用");
		}
	}

	private Uri getMediaUri(String url) {
		File local = new File(Const.getProjectPath(context) + File.separator
				+ FileUtils.getShortName(url));
		// A copy already in the project folder, under the url's short name, is preferred.
		// Otherwise the remote url is opened.
		return local.exists() ? Uri.fromFile(local) : Uri.parse(url);
	}

	TouchToLongClick.ITouchCallback touchCallback = new TouchToLongClick.ITouchCallback() {

		@Override
		public void onClickEvent(AdaWrap vAdaWrap, View v, ChatMsgBean info, int index) {
			String msg = info.message == null ? "" : info.message;
			// Tapping the other side's avatar asks the host for that sender's info, and tapping
			// one's own avatar does nothing. Text and goods messages have no tap action.
			if (v == vAdaWrap.yst_img_left_1) {
				callback.showSettingInfo(info);
			} else if (v == vAdaWrap.yst_img_right) {
				return;
			} else if (ChatProtocol.isAudioFile(msg)) {
				mAudioPlay.play(info, vAdaWrap);
			} else if (ChatProtocol.isImgFile(msg)) {
				startView(getMediaUri(ChatProtocol.getImgFile(msg)), "image/*");
			} else if (ChatProtocol.isVideoFile(msg)) {
				startView(getMediaUri(ChatProtocol.getVideoFile(msg)), "video/*");
			} else if (ChatProtocol.isMapPos(msg)) {
				startView(Uri.parse("geo:" + ChatProtocol.getPosLat(msg) + ","
						+ ChatProtocol.getPosLng(msg)), null);
			}
		}

		@Override
		public void onLongClickEvent(AdaWrap vAdaWrap, View v, final ChatMsgBean info, int index) {
			// Avatars have no long-press menu.
			if (v == vAdaWrap.yst_img_left_1 || v == vAdaWrap.yst_img_right) {
				return;
			}
			// The popup gets 1 for received messages and 2 for own messages.
			ChatPop.showPopView(context, v, info, info.type == 2 ? 1 : 2,
					new ChatPop.IChatCallbackPop() {
						@Override
						public void onSend(View v) {
							callback.reSend(info.msgId, info.message, info);
						}

						@Override
						public void onDelete(View v) {
							deleteMsg(info);
						}

						@Override
						public void onSave(View v) {
							// Save acts only on image messages, downloading the image url.
							if (ChatProtocol.isImgFile(info.message)) {
								ChatAdapterUtil.downFile(context,
										ChatProtocol.getImgFile(info.message), null, null);
							}
						}
					});
		}
	};

	private void deleteMsg(ChatMsgBean info) {
		// The message leaves the list even when the database delete fails, so the row disappears
		// either way. The database row is matched by msgId.
		mList.remove(info);
		try {
			Yst_DbUtil.getInstance().execSQL("Delete from ChatMsgList where msgId=?",
					new Object[] { info.msgId });
		} catch (Exception e) {
			Lg.error(e);
		}
		notifyDataSetChanged();
	}

	/**
	 * Implemented by the host screen for actions that reach beyond the list.
	 */
	public interface ICallback_chat {
		void onSendFileMsg(AdaWrap vAdaWrap, View view, ChatMsgBean info, int index);

		void showSettingInfo(ChatMsgBean info);

		void reSend(String msgId, String msg, ChatMsgBean info);

		void addNewRecMsg(String msg, String relationQuestion);

		void sendMsg(String msg);
	}

	/**
	 * A row holder cached in the row's tag. As an inner class it can resolve ids through the
	 * adapter's context and register image views in mImgViews.
	 */
	public class AdaWrap {
		public TextView yst_txt_time, yst_txt_sys, yst_txt_state_right;
		public View yst_layout_left, yst_layout_right, yst_contain_left, yst_contain_right;
		public TextView yst_txt_left, yst_txt_right, txt_aud_time_left, txt_aud_time_right;
		public ImageView yst_img_left_1, yst_img_right, yst_iv_img_left, yst_iv_img_right;
		public ImageView yst_video_play_left, yst_video_play_right, yst_iv_aud_left, yst_iv_aud_right;
		public View yst_iv_aud_len_left, yst_iv_aud_len_right;

		public void initView(View v) {
			// Ids are looked up by name through ResUtils instead of compiled R constants.
			yst_txt_time = (TextView) v.findViewById(getId("yst_txt_time"));
			yst_txt_sys = (TextView) v.findViewById(getId("yst_txt_sys"));
			yst_txt_state_right = (TextView) v.findViewById(getId("yst_txt_state_right"));
			yst_layout_left = v.findViewById(getId("yst_layout_left"));
			yst_layout_right = v.findViewById(getId("yst_layout_right"));
			yst_contain_left = v.findViewById(getId("yst_contain_left"));
			yst_contain_right = v.findViewById(getId("yst_contain_right"));
			yst_txt_left = (TextView) v.findViewById(getId("yst_txt_left"));
			yst_txt_right = (TextView) v.findViewById(getId("yst_txt_right"));
			txt_aud_time_left = (TextView) v.findViewById(getId("txt_aud_time_left"));
			txt_aud_time_right = (TextView) v.findViewById(getId("txt_aud_time_right"));
			yst_img_left_1 = (ImageView) v.findViewById(getId("yst_img_left_1"));
			yst_img_right = (ImageView) v.findViewById(getId("yst_img_right"));
			yst_iv_img_left = (ImageView) v.findViewById(getId("yst_iv_img_left"));
			yst_iv_img_right = (ImageView) v.findViewById(getId("yst_iv_img_right"));
			yst_video_play_left = (ImageView) v.findViewById(getId("yst_video_play_left"));
			yst_video_play_right = (ImageView) v.findViewById(getId("yst_video_play_right"));
			yst_iv_aud_left = (ImageView) v.findViewById(getId("yst_iv_aud_left"));
			yst_iv_aud_right = (ImageView) v.findViewById(getId("yst_iv_aud_right"));
			yst_iv_aud_len_left = v.findViewById(getId("yst_iv_aud_len_left"));
			yst_iv_aud_len_right = v.findViewById(getId("yst_iv_aud_len_right"));
			// The two avatars and the two content images are registered so freeeBmp can clear
			// them.
			mImgViews.add(yst_img_left_1);
			mImgViews.add(yst_img_right);
			mImgViews.add(yst_iv_img_left);
			mImgViews.add(yst_iv_img_right);
		}

		public int getId(String name) {
			return ResUtils.getId(context, name);
		}
	}
}
