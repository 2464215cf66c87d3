/*
 * Fetches the peer-to-peer chat history list for the current user and rebuilds the local chat user
 * table from it. exec sends the request and analyseData receives the reply. analyseData first
 * snapshots the stored rows into oldList, then deletes the rows owned by this user. analyseJObj
 * then reinserts each entry and uses getBean to copy back the last-message fields kept in the
 * snapshot.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.ChatUserListBean;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取历史消息 list
 */
public class Chat_GetChatHisListDao extends Yst_BaseDao {

    public static Chat_GetChatHisListDao mChat_GetChatHisListDao;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards, so
     * the Context from the first caller is the one kept.
     */
    public static Chat_GetChatHisListDao getIntance(Context context) {
        if (null == mChat_GetChatHisListDao) {
            mChat_GetChatHisListDao = new Chat_GetChatHisListDao(
                    context);
        }
        return mChat_GetChatHisListDao;
    }

    private ChatUserListDao mChatUserListDao;

    public Chat_GetChatHisListDao(Context context) {
        super(context, null, null);
        mChatUserListDao = new ChatUserListDao(context);
    }

    public void postData(IDaoCallback callback) {
        loadData(callback);
    }

    @Override
    public void exec() throws Exception {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", "ptopHistoryList");
        // viIden is the MD5 of comId concatenated with this user's UID; actionTime is in whole
        // seconds, e.g. 1700000000123 ms gives 1700000000.
        maps.put("viIden",
                Md5Util.getMD5Str(Const.comId + Chat_BindDao.getMyUID(context)));
        maps.put("comId", Const.comId);
        maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
        postData(maps);
    }

    @Override
    protected void analyseData(String data) throws JSONException {

        JSONObject json = new JSONObject(data);
        // optString returns the list's JSON text, or an empty string when the key is absent; in
        // that case nothing is deleted and the stored rows stay as they are.
        String jlist = json.optString("list");
        String status = json.optString("status");
        debug("status:" + status);
        if (jlist != null && jlist.length() > 0) {
            // The snapshot must be taken before the delete below, otherwise the last message,
            // count and pin state of every conversation would be gone when the rows are
            // reinserted.
            backOldData();
            mChatUserListDao
                    .deleteSqlWhere(" myMD5ID='" + getMyMD5UID() + "'");
            JSONArray list = new JSONArray(jlist);
            for (int i = 0; i < list.length(); i++) {
                // The cast assumes each element is a JSON object; any other element type throws
                // ClassCastException out of analyseData.
                JSONObject jobj = (JSONObject) list.get(i);
                if (jobj != null) {
                    analyseJObj(jobj);
                }
            }

        }
    }

    /**
     * Rows read just before the latest rebuild; kept between calls and replaced each time a
     * non-empty list arrives.
     */
    private List<ChatUserListBean> oldList;

    private void backOldData() {
        oldList = mChatUserListDao.loadData(0, 100, null);

    }

    private void analyseJObj(JSONObject json) {

        String id = json.optString("ptopid") + "";
        String openfireId = json.optString("openfireId") + "";
        String userPhoto = json.optString("userPhoto") + "";
        String userName = json.optString("name") + "";
        String tel = json.optString("tel") + "";
        String email = json.optString("email") + "";
        String qq = json.optString("qq") + "";
        String otherText = json.optString("otherText") + "";
        String status = json.optString("status") + "";

        debug(id + "," + openfireId + ",user info:" + userName + "," + userPhoto
                + "," + tel + "," + email + "," + otherText);

        // Entries whose openfireId equals this user's own number are skipped, so no row is
        // inserted for the user's own account.
        if (!openfireId.equals(getUserNo())) {

            mChatUserListDao.insertUserInfo(id, getMyMD5UID(), openfireId, userName,
                    userPhoto, status, Const.comId);

            // 保留旧记录中的最后消息
            ChatUserListBean bean = getBean(id);
            // Matching is on ptopid against the old opID, so only conversations present before the
            // rebuild get their last-message fields restored; new ones keep what insertUserInfo
            // stored.
            if (bean != null) {
                String opID = bean.opID;
                String msg = bean.lastMsg;
                String msgCnt = bean.msgCnt;
                String tm = (bean.msgCnt);
                String lastDate = bean.lastMsgDate;
                String setTop = bean.setTop;
                mChatUserListDao.updateLastMsg(opID, msg, msgCnt, tm, lastDate,
                        setTop);
            }
        }

    }

    /**
     * Linear search of the snapshot by opID. Returns null when no snapshot was taken, id is null
     * or no row matches; if opIDs repeat, the first match wins.
     */
    private ChatUserListBean getBean(String id) {
        if (oldList != null && id != null) {
            for (ChatUserListBean item : oldList) {
                if (id.equals(item.opID)) {
                    return item;
                }
            }
        }
        return null;
    }

}
