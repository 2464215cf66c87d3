/*
 * Looks up the agent a guest is chatting with. postData stores the target MD5 user and starts
 * loading. exec sends that target with the guest's number and the shared viIden and comId
 * parameters. analyseData walks the returned chat array, and analyseJObj copies the openfire id,
 * name and photo into the public mRet_ fields for the caller to read after the callback.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客服信息
 */
public class Chat_GetOPInfoDao extends Yst_BaseDao {

    public static Chat_GetOPInfoDao mGetOPInfoDao;

    public static Chat_GetOPInfoDao getIntance(Context context) {
        if (null == mGetOPInfoDao) {
            mGetOPInfoDao = new Chat_GetOPInfoDao(context);
        }
        return mGetOPInfoDao;
    }

    /**
     * Set by postData just before loadData, so exec reads whatever the latest postData call stored
     * on this shared instance.
     */
    private String toMD5User;

    public Chat_GetOPInfoDao(Context context) {
        super(context, null, null);
    }

    public void postData(String toMD5User, IDaoCallback callback) {
        this.toMD5User = toMD5User;
        loadData(callback);
    }

    @Override
    public void exec() throws Exception {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", "getOpinfo");
        maps.put("viIden",
                Md5Util.getMD5Str(Const.comId + Chat_BindDao.getMyUID(context)));
        maps.put("comId", Const.comId);
        maps.put("guestId", getUserNo());
        maps.put("actionTime", (System.currentTimeMillis()) / 1000 + "");
        // An empty target is reported through error before the parameter is added.
        if (isEmpty(toMD5User)) {
            error("to/toMD5User is null!");
        }

        maps.put("to", toMD5User);
        postData(maps);
    }

    /**
     * Results of the last parse. Each array element overwrites them, so a reply with several
     * entries leaves the last one here, and an empty or missing chat array leaves the previous
     * values in place.
     */
    public String mRet_OpenfireId;
    public String mRet_UserName;
    public String mRet_UserPhoto;

    @Override
    protected void analyseData(String data) throws JSONException {

        JSONObject json = new JSONObject(data);
        String chat = json.optString("chat");
        String type = json.optString("type");
        String status = json.optString("status");
        debug("status:" + status);
        if (chat != null && chat.length() > 0) {

            JSONArray list = new JSONArray(chat);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jobj = (JSONObject) list.get(i);
                if (jobj != null) {
                    analyseJObj(jobj);
                }
            }

        }
    }

    private void analyseJObj(JSONObject json) {

        String id = json.optString("id") + "";
        String openfireId = json.optString("openfireId") + "";
        String userPhoto = json.optString("userPhoto") + "";
        String userName = json.optString("name") + "";
        // The phone key in this reply is "tell", unlike the "tel" key read from the history list
        // reply.
        String tel = json.optString("tell") + "";
        String email = json.optString("email") + "";
        String qq = json.optString("qq") + "";
        String otherText = json.optString("otherText") + "";
        String status = json.optString("status") + "";

        debug(id + "," + openfireId + ",user info:" + userName + "," + userPhoto
                + "," + tel + "," + email + "," + otherText);

        mRet_OpenfireId = openfireId;
        mRet_UserName = userName;
        mRet_UserPhoto = userPhoto;

    }

}
