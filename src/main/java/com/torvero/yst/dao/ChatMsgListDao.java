/*
 * Stores and reads one-to-one chat messages in the ChatMsgList table, with every query scoped to
 * the signed-in user through myUID = getUserNo(). insertRecMsg and insertSendMsg classify the
 * message, work out the seconds since the last message with the same peer and a running session
 * time, then pass everything to insertToDb. insertToDb refuses a msgId that is already stored. The
 * update methods flip the delivery, send and read flags by msgId. Other queries pick out messages
 * to resend, page through history for display, and return the latest message for a conversation.
 */
package com.torvero.yst.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.torvero.yst.dao.beans.ChatMsgBean;
import com.torvero.yst.db.Yst_Pager;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.xmpp.ChatProtocol;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 对话内容表
 */
public class ChatMsgListDao extends Yst_BaseDao{

	/**
	 * Created in the constructor so that each stored message can also refresh that peer's
	 * last-message entry through updateLastMsg.
	 */
	private ServiceUsersDao dao_serviceusers = null;

	public ChatMsgListDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
		dao_serviceusers = new ServiceUsersDao(context );
	}

	/**
	 * Read only when the pager is first built in getData, so changing it afterwards does not
	 * affect an existing pager.
	 */
	public int mPageSize = 20;
	public static final String TABLE_NAME				= "ChatMsgList";
	/**
	 * Passed to the base class; insertToDb writes its own column list without isGoods, so rows it
	 * inserts leave isGoods at the table default.
	 */
	public static final String FIELDS = "myUID,msgId,sendUser,recUser,message, type, sendOK, hasRec, hasRead" +
			", diffTime,soundTime,imgSoundType, modifyDate, sumTime, isGoods" +
			", fromMD5User, toMD5User ";

	
	
	@Override
	public void exec() throws Exception{
		 
		
	}
	


	/**
	 * 收到新消息，insert
	 * @param sendUser
	 * @param recUser
	 * @param message
	 * @param msgId
	 * @return
	 */
	public boolean insertRecMsg(String sendUser,String recUser,String message, String msgId
	        ,String fromMD5User,String toMD5User){
		
	
		//取最后发送时间
		int last_sumTime = getLastSumTime(sendUser,recUser);
		
		//两次发送的时间差
		int diffTime = getDiffTime(sendUser, recUser);
		// The first match in getSoundTypeValue wins: 1 image, 2 audio, 3 map, 4 video, 5 transfer,
		// -1 hidden or end-session, 0 otherwise.
		int imgSoundType = getSoundTypeValue(message);//当前消息类型
		
		int soundTime =0 ;//语音时间长度
		if( imgSoundType==2 ){
			soundTime = getAudioPlayTime(message);
		}//end if
		
		//初始化当前总时长为历史总时差
		int sumTime = last_sumTime+diffTime;
		// A gap of more than 60 seconds starts a new run. Example: last sumTime 120 with diffTime
		// 30 gives 150, but diffTime 90 gives 0. The 9999 that getDiffTime returns when there is
		// no earlier message also lands here.
		if( diffTime> 60 ){
			sumTime =0;
		}//end if
		// Caps a run at 300 seconds. Example: last sumTime 280 with diffTime 40 gives 320, which
		// is reset to 0.
		if( sumTime>300 ){
			sumTime = 0;
		}//end if
		
		debug("  diff time:"+diffTime+"/"+sumTime);
		
		String modifyDate = DateUtils.formatDateTime(DateUtils.now(), "yyyy-MM-dd HH:mm:ss");
		int type = 2; //收到消息
		int hasRead = 0;
		//插入对话表  
		boolean res =  insertToDb(sendUser, recUser, message, type, !ChatProtocol.isImgFile(message), modifyDate, hasRead
		        ,msgId, diffTime, soundTime, imgSoundType, sumTime
		        ,fromMD5User, toMD5User);
		// The peer's last-message entry is updated only when a row was actually inserted, so a
		// duplicate msgId leaves it unchanged.
		if( res ){
    		//更新会话时间
        	dao_serviceusers.updateLastMsg(sendUser, message, 1 );
		}//end if
		return res;
	}//end insertRecMsg()
	
	public void insertSendMsg(String sendUser,String recUser,String message
	        ,String msgId
	        , boolean sendOK, String subject/*subject存放md5id*/){
		int last_sumTime = getLastSumTime(sendUser,recUser);
		
		//两次发送的时间差
		int diffTime = getDiffTime(sendUser, recUser);
		int imgSoundType = getSoundTypeValue(message);//消息类型
		
		int soundTime =0 ;//语音时间长度
		if( imgSoundType==2 ){
			soundTime = getAudioPlayTime(message);
		}//end if
		
		//初始化当前总时长为历史总时差
		int sumTime = last_sumTime+diffTime;
		if( diffTime>60 ){
			sumTime=0;
		}//end if
		if( sumTime>300 ){
			sumTime = 0;
		}//end if
		
		debug("  diff time:"+diffTime+"/"+sumTime);
		// The subject carries two ids joined by an underscore. Example: "abc_def" yields
		// fromMD5User "abc" and toMD5User "def".
		String myMD5User = getFromUID(subject);
		String toMD5User = getToUID(subject);
		
		int type = 1;//发出消息
		String modifyDate = DateUtils.formatDateTime(DateUtils.now(), "yyyy-MM-dd HH:mm:ss");
		int hasRead = 0;
		// The result is ignored here, so the last-message update and the listener notification
		// below run even when insertToDb rejects a duplicate msgId.
		insertToDb(sendUser, recUser, message, type, sendOK, modifyDate, hasRead
				,msgId, diffTime, soundTime, imgSoundType, sumTime
		        , myMD5User, toMD5User
				);
		
    		//更新会话时间
        	dao_serviceusers.updateLastMsg(recUser, message, 0 );	
        	// Informs registered listeners of the outgoing message; the final "0" marks it as a
        	// sent message.
        	ListenerManager.getInstance().notiChg_MsgChg
        		(recUser,toMD5User,message,"0");//msgtype=0为发送消息
        
	}//end insertSendMsg()
	
	/**
	 * Returns the text before the first underscore, or "" when there is none or the underscore is
	 * the first character. Example: "_x" gives "". A null subject throws a NullPointerException.
	 */
	private String getFromUID( String subject ){
		String res = "";
		if( subject.indexOf("_")>0 ){
			res = subject.substring(0,subject.indexOf("_"));
		}//end if
		return res;
	}
	/**
	 * Returns the text after the first underscore under the same rule as getFromUID. Example:
	 * "a_b_c" gives "b_c".
	 */
	private String getToUID( String subject ){
		String res = "";
		if( subject.indexOf("_")>0 ){
			res = subject.substring(subject.indexOf("_")+1);
		}//end if
		return res;
	}
	
	/**
	 * 
	 * @param sendUser
	 * @param recUser
	 * @param message
	 * @param type
	 * @param sendOK
	 */
	public boolean insertToDb(String sendUser,String recUser,String message,int type
			, boolean sendOK, String modifyDate, int hasRead
			,String msgId, int diffTime, int soundTime, int imgSoundType, int sumTime
    		,String fromMD5User, String toMD5User
    		){
		boolean res = false;
	    String fields = "myUID,msgId,sendUser, recUser, message "
				+" , type, sendOK, hasRec, hasRead" 
				+" , diffTime, soundTime, imgSoundType, modifyDate, sumTime, fromMD5User, toMD5User";
		// The duplicate check and the insert are two separate statements, so uniqueness holds only
		// if callers do not insert the same msgId concurrently.
		boolean isExistsMsgId = existsMsgId( msgId );//防止多次插入相同id的消息
		if( !isExistsMsgId ){//不存在相同msgId值的消息
			// Values follow the column order in fields one for one: hasRec always starts at 0, and
			// sendOK is mapped to 1 or 0. Appending "" turns a null MD5 id into the string "null".
			Object values[] = new Object[]{ getUserNo(), msgId, sendUser, recUser, message
				,type, iif( sendOK, 1, 0 ), 0, hasRead
				, diffTime, soundTime, imgSoundType, modifyDate, sumTime
				, fromMD5User+""
				, toMD5User+""
				};
			res = insertFieldValue(fields, values);
		}else{
			error("_______________>>>>>>>>出现相同id的信息:"+message+","+msgId);
		}//end else
		return res;
	}//end insertToDb()
	
	

	
	/**
	 * True when getValue returns a non-empty first value for any row of this user in which uid is
	 * the sender or the recipient.
	 */
	public boolean existsUsername( String uid ){
		String sql = "Select * from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' "
				+ " and (sendUser="+q(uid)+" or recUser="+q(uid)+") ";
		boolean res = !isEmpty( getValue(sql) );
		return res;
	}//end existsUsername()
	
	/**
	 * Same check as existsUsername, but by msgId and limited to one row; insertToDb relies on it
	 * to reject duplicates.
	 */
	public boolean existsMsgId(String msgId ){
		String sql = "Select * from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' "
				+ " and msgId="+q(msgId)+" limit 1"
				;
	
		boolean res = !isEmpty( getValue(sql) );
		return res;
	}//end existsMsgId()
	 
	/**
	 * Returns false only when execSQL throws; an update that matches no row still returns true.
	 */
	public boolean updateErrorMsg( String msgId ){
		String sql = "Update "+TABLE_NAME+" set sendOK=0 "
				+" Where myUID='"+getUserNo()+"' and msgId=? ";
		boolean res = false;
		try {
			execSQL(sql, new String[]{ msgId });
			res = true;
		} catch (Exception e) {
			error(e );
			res = false;
		}
		return res;
	}
	
	/**
	 * Marks the message as both delivered and sent. Unlike updateErrorMsg, the match is by msgId
	 * alone, without the myUID filter.
	 */
	public void updateSucessMsgToDb(String msgId ){
		String sql = "Update "+TABLE_NAME+" set hasRec=1"
				+" ,sendOK=1"
				+" Where msgId=? ";
	
		try {
			execSQL(sql, new String[]{ msgId });
		} catch ( Exception e) {
			error(e);
		}
	}//end updateSucessMsgToDb()
	
	/**
	 * Same as the overload above, and it also replaces the stored message text, for example with
	 * content the server returned.
	 */
	public void updateSucessMsgToDb(String msgId ,String newMessage){
		String sql = "Update "+TABLE_NAME+" set hasRec=1"
				+" ,sendOK=1"
				+" ,message=?"
				+" Where msgId=? ";

		try {
			execSQL(sql,new String[]{ newMessage,msgId});
		} catch ( Exception e) {
			error(e);
		}
	}//end updateSucessMsgToDb()
		
	/**
	 * Returns true whenever execSQL does not throw, whether or not a row changed.
	 */
	public boolean updateHasRec(String msgId ){
		boolean res = false;
		String sql = "Update "+TABLE_NAME+" set hasRec=1 Where msgId=? ";
		try {
			execSQL(sql, new String[]{ msgId });
			res = true;
		} catch (Exception e) {
			error(e);
			res = false;
		}//end catch
		return res;
	}//end updateHasRec()
	
	
	/**
	 * 更新发送成功
	 * @param msgId
	 */
	public void updateSendStatus(String msgId) {
		String sql = "Update "+TABLE_NAME+" set sendOK=1 Where msgId=? ";
		try {
			execSQL(sql, new String[]{ msgId });
		} catch ( Exception e) {
			error(e);
		}
	}//end updateSendStatus()

	
	/**
	 * 更新阅读状态
	 * @param msgId
	 * @param hasRead
	 */
	public void updateReadStatus(String msgId,int hasRead ){
		// Always writes hasRead=1, whatever value the hasRead argument has.
		String sql = "Update "+TABLE_NAME+" set hasRead=1" 
				+" Where myUID='"+getUserNo()+"' and msgId="+q(msgId)+" ";
		// A msgId of "0" acts as a wildcard and marks every unread row of this user as read.
		if( "0".equals(msgId) ){
			sql = "Update "+TABLE_NAME+" set hasRead=1" 
					+" Where myUID='"+getUserNo()+"' and hasRead=0 ";
		}//end if
		try {
			execSQL(sql);
		} catch ( Exception e) {
			error(e);
		}
	}//end updateReadStatus()
	
	
	
	/**
	 * 取没读的对话内容
	 * @return
	 */
	public ArrayList<HashMap<String,String>> getNoReadMsg( String chatToUserNo ){
		// Returns the _id and msgId of incoming messages (type 2) from this peer that are still
		// unread.
		String sql = "Select _id,msgId from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' "+
				" and type=2 and hasRead=0 and sendUser="+q(chatToUserNo)+" " +
				" and recUser='"+getUserNo()+"' ";
		
		return findList(sql);
	}//end getNoReadMsg()
	
	
	/**
	 * 检查是否需要重发消息
	 * @return
	 */
	public String chkNeedResendMsg( String chatToUserNo ){
		// Returns null unless an own message is unread and something newer shows it was passed
		// over. Example: own unread _id 10, then a reply from the peer at _id 12, returns "10". If
		// there is no reply and no later own message has been read, it returns null.
		String minId = null;
		
		//取最小的未读的已发消息id
		String sql = "Select min(_id) from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' "+
				" and type=1 and hasRead=0 and sendUser='"+getUserNo()+"' "+
				" and recUser="+q(chatToUserNo)+" limit 20"; //取限制的20条
		minId = getValue(sql);
		debug( minId );
		if( !isEmpty(minId) ){
			// q() quotes minId as a string literal, so the _id comparison runs against a text
			// value.
			sql = "Select * from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' and _id>"+q(minId)+" "+
					" and sendUser="+q(chatToUserNo)+"" +
					" and recUser='"+getUserNo()+"' ";//取id>最小未读消息的id的是否存在对方消息的的记录
			String res = getValue(sql);
			if( !isNotEmpty( res ) ){//没对方发来消息
				sql = "Select * from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' and _id>"+q(minId)+
						" and sendUser='"+getUserNo()+"'" +
						" and recUser="+q(chatToUserNo)+" and hasRead=1 ";//取是否有已读的消息
				res = getValue(sql);
				if( !isNotEmpty( res ) ){//没已读消息 
					minId = null;
				}//end if
			}//end if
		}//end if
		
		return minId;
	}//end chkNeedResendMsg()

	/**
	 * 取minId以后的要重发的消息，最多20条
	 * @param minId
	 * @return
	 */
	public ArrayList<HashMap<String,String>> getNeedResendMsg( String chatToUserNo,String minId ){
		// Lists own unread sent messages from minId onward, at most 20, using the minId that
		// chkNeedResendMsg found.
		ArrayList<HashMap<String,String>> list = null;
		String sql = "Select * from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' and _id>="+q(minId)
				+" "+
				" and type=1 and hasRead=0 and sendUser='"+getUserNo()+"' "+
				" and recUser="+q(chatToUserNo)+" limit 20"; //取限制的20条
		list = findList(sql);
		
		return list;
	}//end getNeedResendMsg()
	
	/**
	 * 清除全部消息 - 清空此用户数据
	 */
	public void clearAllMsg(){
		// Deletes every row of the signed-in user, across all conversations.
		String sql = "Delete from "+TABLE_NAME+"  Where myUID='"+getUserNo()+"' ";
		try {
			execSQL( sql );
		} catch (Exception e) {
			error(e);
		}
	}//end clearAllMsg()
	
	/**
	 * 清除指定的对话
	 * @param toChatUserNo
	 */
	public void clearLastMsg(String toChatUserNo) {
		// Deletes both directions of the conversation with one peer, for this user only.
		String sql = "Delete from "+TABLE_NAME+" where myUID='"+getUserNo()+"' and "+
				"  ( ( sendUser="+q(toChatUserNo)+" and recUser='"+getUserNo()+"' ) or "+ 
				"   ( recUser="+q(toChatUserNo)+"  and sendUser='"+getUserNo()+"') ) ";
		try {
			execSQL( sql );
		} catch (Exception e) {
			error(e);
		}
	}//end clearLastMsg()
	

	/**
	 * 取自己发送的消息中对方还未收到的
	 * @param toChatUserNo
	 * @return
	 */
	public ArrayList<HashMap<String,String>> getNeedResendMsg(String toChatUserNo) {
		// Here "not yet received" means hasRec is NULL or 0; ifnull makes rows that never had
		// hasRec set count as undelivered.
		String sql = "Select min(_id) from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' "
				+" and sendUser='"+getUserNo()+"' "+
						" "+
				" and recUser="+q(toChatUserNo)+" "
						+ " and ifnull(hasRec,0)=0 ";
		String minId = getValue(sql);
		debug(minId);
		ArrayList<HashMap<String,String>> list = null;
		// Returns null, not an empty list, when nothing is pending, so callers must check for
		// null.
		if( !isEmpty(minId) ){
			sql = "Select * from "+TABLE_NAME+"  Where myUID='"+getUserNo()+"' and _id>="+q(minId)
					+" and sendUser='"+getUserNo()+"' "+
				" and recUser="+q(toChatUserNo)+" "+
						"  and ifnull(hasRec,0)=0 "
				+ " limit 20"; //取限制的20条
			list = findList(sql);
		}//end if
		return list;
	}//end getNeedResendMsg()
	
	
	/**
	 * 检查消息的类型，声音、图片
	 * @param msg
	 * @return
	 */
	private int getSoundTypeValue(String msg){
		// Plain text stays at 0. A message matching several checks gets the earliest one in this
		// chain.
		int imgSoundType=0;
		 if( ChatProtocol.isImgFile(msg) ){//图片
			 imgSoundType = 1;
		 }else if( ChatProtocol.isAudioFile(msg) ){//声音
			 imgSoundType = 2;
		 }else if( ChatProtocol.isMapPos(msg) ){//地图 
			 imgSoundType = 3;
		 }else if( ChatProtocol.isVideoFile(msg) ){//视频
			 imgSoundType = 4;
		 }else if( ChatProtocol.isTransfer(msg) ){//转接 
			 imgSoundType = 5;
		 }else if( ChatProtocol.isHideProtocol(msg) || ChatProtocol.isEndSession(msg) ){//隐藏协议  
			 imgSoundType = -1;
		 }
		return imgSoundType;
	}//end getSoundTypeValue()
	
	/**
	 * 两次发送消息的时间差,
	 * @param sendUser	 当前用户
	 * @param recUser	 聊天对象 
	 * @return
	 */
	public int getDiffTime(String sendUser,String recUser){
		// 9999 stands for "no earlier message" and for an unparsable date; it always exceeds 60,
		// so callers reset sumTime.
		int res = 9999;
		String sLastDate = getLastDate(sendUser, recUser);
		if( !isEmpty(sLastDate) ){
			//计算时间差异
			Date _lastDate = null;
			try {
				_lastDate = DateUtils.parseDateTime(sLastDate);
			} catch (ParseException e) {
				error(e);
				return res;
			}//end mytry
			//计算两个时间的差
			long diff = DateUtils.getDiffSecond(DateUtils.now(), _lastDate);
			res = (int)diff;
		}//end if
		return res;
	}//end getDiffTime()
	/**
	 * 取id=maxId的时间
	 * @param sendUser
	 * @param recUser
	 * @return
	 */
	private String getLastDate(String sendUser,String recUser){
		// Matches the pair in either direction and takes the newest row by _id, so sent and
		// received messages share one timeline.
		String sql = "Select modifyDate from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' " +
				" and ( " +
				"(sendUser="+q(sendUser)+" and recUser="+q(recUser)+") "+
				"    or (recUser="+q(sendUser)+" and sendUser="+q(recUser)+") " +
				" )  "+
				" order by _id desc limit 1";
		 
		return  getValue(sql);
	}//end getLastDate()
	
	/**
	 * 取上次发送总时间
	 * @param sendUser
	 * @param recUser
	 * @return
	 */
	public int getLastSumTime(String sendUser,String recUser){
		// Same pair and ordering as getLastDate, so the sumTime read here belongs to the same row
		// whose date getDiffTime uses.
		String sql = "Select sumTime from "+TABLE_NAME+" Where myUID='"+getUserNo()+"' " 
				+" and ( " +
				"(sendUser="+q(sendUser)+" and recUser="+q(recUser)+") "+
				"    or (recUser="+q(sendUser)+" and sendUser="+q(recUser)+") " +
				" )  "+
				" order by _id desc limit 1";

		String value = getValue(sql);
		// A null or empty value gives 0. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		int res = value==null || value.length()==0 ? 0:Integer.valueOf(value);
		return res;
	}
	
	/**
	 * 取语音消息的播放时间
	 * @param msg
	 * @return
	 */
	private int getAudioPlayTime(String msg){
		// Returns 0 when ChatProtocol finds no duration, or when the duration it finds is not an
		// integer; the parse error is only logged.
		int res = 0;
		String res2 = ChatProtocol.getAudioTimes(msg);
		if( !isEmpty(res2) ){
			try {
				res = Integer.valueOf(res2);
			} catch (Exception e) {
				Lg.error(e);
			}//end mytyr
			
		}//end if
		return res;
	
	}//end getAudioPlayTime()
	
	/**
	 * sql格式用， true, true值， false 返回false值
	 * @param b
	 * @param trueValue
	 * @param falseValue
	 * @return
	 */
	private int iif( boolean b, int trueValue, int falseValue ){
		return b? trueValue : falseValue;
	}//end iif()
	
	/**
	 * sql格式用，返回带引号的字符串常量
	 * @param value
	 * @return
	 */
	private String q( String value ){
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
		// String.valueOf turns null into the literal 'null', which matches no real id.
		return DatabaseUtils.sqlEscapeString( String.valueOf(value) );
	}//end q()
	

//////////////////////////////////////////////////////////
	

	Yst_Pager pager;

	/**
	 * 根据toChatUserNo，取出聊天记录
	 * @param toChatUserNo
	 * @param pageIndex
	 * @return
	 */
	public List<ChatMsgBean> getData(String toChatUserNo , String toMD5ID, int pageIndex  ) {
		// Without an MD5 id the filter matches raw user numbers and hides imgSoundType -1 rows;
		// with one it matches MD5 ids in either direction and keeps every row.
		List<ChatMsgBean> res = new ArrayList<ChatMsgBean>();
		String sqlWhere = null;
		if( isEmpty(toMD5ID) ){//没MD5ID
			sqlWhere = "myUID='"+getUserNo()+"' and imgSoundType <> -1 and  " +
					" ( ( sendUser="+q(toChatUserNo)+" and recUser='"+getUserNo()+"' ) or "+ 
					"   ( recUser="+q(toChatUserNo)+" and sendUser='"+getUserNo()+"') ) ";
		}else{//有MD5ID
			sqlWhere = "myUID='"+getUserNo()+"' and  " +
					" ( ( fromMD5User="+q(toMD5ID)+" and toMD5User='"+getMyMD5UID()+"' ) or "+ 
					"   ( toMD5User="+q(toMD5ID)+"  and fromMD5User='"+getMyMD5UID()+"') ) ";
		}//end if
		
		
		
		// The pager is built on the first call and kept in the field, so its filter and page size
		// come from that call.
		if( pager==null ) {
			   pager = new Yst_Pager("ChatMsgList", "_id", sqlWhere, "_id desc", mPageSize );
		}//end if
		// The pager orders by _id descending, so each page holds the newest messages for that page
		// index.
		String sql = pager.getSql(pageIndex);
		
		List<HashMap<String,String>> list 
			= this.findList(
			sql
			);
		
		for( HashMap<String,String> maps : list ){
			String _id = db.getFieldValue(maps, "_id");
			String msgId = db.getFieldValue(maps,"msgId");
			String sendUser = db.getFieldValue(maps, "sendUser");
			String recUser = db.getFieldValue(maps, "recUser");
			String type= db.getFieldValue(maps, "type");
			String sendOK= db.getFieldValue(maps, "sendOK");
			String diffTime= db.getFieldValue(maps, "diffTime");
			String sumTime= db.getFieldValue(maps, "sumTime");
			String imgSoundType= db.getFieldValue(maps, "imgSoundType");
			String soundTime= db.getFieldValue(maps, "soundTime");
			String modifyDate= db.getFieldValue(maps, "modifyDate");
			String isGoods= db.getFieldValue(maps, "isGoods");
			String fromMD5User= db.getFieldValue(maps, "fromMD5User");
			String toMD5User= db.getFieldValue(maps, "toMD5User");
			int iSumTime = 0;
			if( isNotEmpty(sumTime) ){
				iSumTime = Integer.valueOf(sumTime);
			}//end if
			
			String message = db.getFieldValue(maps, "message");
			// Transfer and new-chat JSON payloads are rewritten into display text that ends with
			// the stored date; end-session rows are skipped entirely.
			if( ChatProtocol.isTransfer(message) ){//转接 
				message = transferMsg(message,modifyDate);
			}else if( ChatProtocol.isEndSession(message) ){//结束会话不显示
				continue;
			}else if( ChatProtocol.isNewChat(message) ){//新会话
				message = newChatmsg(message,modifyDate);
			}//end if
			
			// The two trailing empty strings and the 0 after modifyDate are fixed for every bean
			// built here.
			res.add( new ChatMsgBean(
					strToInt(_id), msgId, sendUser,recUser,message, strToInt(type), strToInt(sendOK)
					, strToInt(diffTime), strToInt(imgSoundType),strToInt(soundTime), modifyDate
					, 0, iSumTime, strToInt(isGoods), fromMD5User, toMD5User
					,"",""
					) );
		}//end for
		
		// Turns the newest-first page into oldest-first order for display. Subtracting the ids is
		// safe only while _id values stay small and non-negative, which row ids are.
		Collections.sort(res, new Comparator<ChatMsgBean>() {
			@Override
			public int compare(ChatMsgBean c1, ChatMsgBean c2) {
				return c1._id - c2._id;
			}
			
		});
		return res;
	}

	
	//**************** helper
	
	// 转接消息，opsName为转出坐席名
	private String transferMsg(String msg,String date) {
		// Parse errors are swallowed, so a malformed payload becomes an empty message, not an
		// exception.
		String res = "";
		JSONObject transfer;
		try {
			transfer = new JSONObject(msg);
			String opsID = transfer.optString("opsID");
			String opsName = transfer.optString("opsName");
			// Example: opsName "A" with date "2000-01-01 10:00:00" gives "由A转接给您 2000-01-01
			// 10:00:00".
			res = "由" + opsName + "转接给您 "+date;
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * Builds the "connected, you can chat now" line from vID; invalid JSON yields "".
	 */
	private String newChatmsg( String msg, String date){
		String res = "";
		try {
			JSONObject newChat = new JSONObject( msg );
			String vID = newChat.optString("vID");
			res =vID+"已接入,可以聊天啦 "+date;
		} catch (Exception e) {
		}//end mytyr
		return res;
	}//end newChatmsg()
	
	/**
	 * 结束会话
	 * @param msg
	 * @param date
	 * @param opsName 坐席、客户	 *  
	 * @return
	 */
	private  String endSessionMsg(String msg,String date,String opsName){
		/* end_mode: 结束方式, evaluate: 评分等级(1,2,3,4,5) */
		 String res = "";
		 try{
			 Log.e("devlog", "endSession:"+msg);
	        JSONObject endSession = new JSONObject(msg);
                String end_mode = endSession.optString("end_mode");
                String evaluate = endSession.optString("evaluate");
                
                // end_mode "3" is a system close, "-1" and "2" map evaluate codes 1 to 5 to rating
                // text, and "1" is a plain close. Any other end_mode leaves res empty.
                if( "3".equals(end_mode) ){//系统结束会话
                	res  = "系统结束会话"+date;
                }else if( "-1".equals(end_mode) ){/*客户结束会话*/ 
                    
                    // Within end_mode "-1", an evaluate value outside 1 to 5 falls through to the
                    // "customer left, session ended" text.
                    if( "1".equals(evaluate) )
                    {
                    	res  = opsName+"的评价为非常不满意 "+date;
                    }
                    else if( "2".equals(evaluate))
                    {
                    	res  = opsName+"的评价为不满意 "+date;
                    }
                    else if( "3".equals(evaluate))
                    {
                    	res  = opsName+"的评价为一般 "+date;
                    }
                    else if( "4".equals(evaluate))
                    {
                    	res  = opsName+"的评价为满意 "+date;
                    }
                    else if( "5".equals(evaluate))
                    {
                    	res  = opsName+"的评价为非常满意 "+date;
                    }else{
                    	res  = "客户离开，会话结束 "+date;
                    }//end else
                }else if( "1".equals(end_mode) ){
                   
                    res  = "会话结束"+date;
                }else if( "2".equals(end_mode) ){
              // Same evaluate mapping as the "-1" branch, with the same fallback text.
              if( "1".equals(evaluate) )
                {
                    res  = opsName+"的评价为非常不满意 "+date;
                }
                else if( "2".equals(evaluate))
                {
                    res  = opsName+"的评价为不满意 "+date;
                }
                else if( "3".equals(evaluate))
                {
                    res  = opsName+"的评价为一般 "+date;
                }
                else if( "4".equals(evaluate))
                {
                    res  = opsName+"的评价为满意 "+date;
                }
                else if( "5".equals(evaluate))
                {
                    res  = opsName+"的评价为非常满意 "+date;
                }else{
                	res  = "客户离开，会话结束 "+date;
                }//end else
              }//end if
		}catch(Exception e){}//end catch
		return res;
	}//end endSessionMsg()

	/**
	 * Uses the same two filters as getData, except that the non-MD5 branch does not hide
	 * imgSoundType -1 rows.
	 */
	public ChatMsgBean getLastBean(String toChatUserNo,String toMD5ID) {
		ChatMsgBean res = null;
		String sqlWhere = null;
		if( isEmpty(toMD5ID) ){//没MD5ID
			sqlWhere = "myUID='"+getUserNo()+"' and " +
					" ( ( sendUser="+q(toChatUserNo)+" and recUser='"+getUserNo()+"' ) or "+ 
					"   ( recUser="+q(toChatUserNo)+"  and sendUser='"+getUserNo()+"') ) ";
		}else{//有MD5ID
			sqlWhere = "myUID='"+getUserNo()+"' and  " +
					" ( ( fromMD5User="+q(toMD5ID)+" and toMD5User='"+getMyMD5UID()+"' ) or "+ 
					"   ( toMD5User="+q(toMD5ID)+"  and fromMD5User='"+getMyMD5UID()+"') ) ";
		}//end if
		String sql = "Select * from "+TABLE_NAME+" Where "+sqlWhere
				+" order by _id desc limit 1" //取最后一条记录
				;
	
		List<HashMap<String,String>> list 
			= this.findList(
			sql
			);
		// The query returns at most one row, so the loop runs once or not at all.
		for( HashMap<String,String> maps : list ){
			String _id = db.getFieldValue(maps, "_id");
			String msgId = db.getFieldValue(maps,"msgId");
			String sendUser = db.getFieldValue(maps, "sendUser");
			String recUser = db.getFieldValue(maps, "recUser");
			String message = db.getFieldValue(maps, "message");
			String type= db.getFieldValue(maps, "type");
			String sendOK= db.getFieldValue(maps, "sendOK");
			String diffTime= db.getFieldValue(maps, "diffTime");
			String sumTime= db.getFieldValue(maps, "sumTime");
			String imgSoundType= db.getFieldValue(maps, "imgSoundType");
			String soundTime= db.getFieldValue(maps, "soundTime");
			String modifyDate= db.getFieldValue(maps, "modifyDate");
			String isGoods= db.getFieldValue(maps, "isGoods");
			String fromMD5User= db.getFieldValue(maps, "fromMD5User");
			String toMD5User= db.getFieldValue(maps, "toMD5User");
			
			int iSumTime = 0;
			if( isNotEmpty(sumTime) ){
				iSumTime = Integer.valueOf(sumTime);
			}//end if
			// A last message whose text is exactly "欢迎语" makes the method return null, as if the
			// conversation were empty.
			if( message.equals("欢迎语") ){
				
			}else{
				res = new ChatMsgBean(strToInt(_id), msgId, sendUser,recUser,message, strToInt(type),
						strToInt(sendOK)
						, strToInt(diffTime), strToInt(imgSoundType),strToInt(soundTime), modifyDate
						, 0, iSumTime, strToInt(isGoods), fromMD5User, toMD5User
						,"",""
						);
			}//end if
		}//end for	
		
		return res;
	}//end getLastBean()
}//end class
