/*
 * Fetches the company's reception mode settings and publishes them as static fields. exec posts
 * directly through HttpJsonUtils instead of the base postData path, then passes a non-empty reply
 * to analyseData. Failures in either step are caught, logged and kept as text in ret_err_msg
 * rather than thrown to the caller.
 */
package com.torvero.yst.dao;

import android.content.Context;
import android.util.Log;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.HttpJsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取接待模式
 */
public class Chat_GetScheduleModeDao extends Yst_BaseDao {

    public static String m_o_c_type;
    public static String m_o_r_first;
    // 模式
    public static String m_o_r_mode;
    // 是否登录
    public static String m_is_login;
    // 排队数
    public static int m_queue_count;
    public static final String TABLE_NAME = "ServiceUsers";
    /**
     * Comma-joined column list handed with TABLE_NAME to the base constructor.
     */
    public static final String FIELDS = "myUID,"
            + "opID,"
            + "openfireId, "
            + "name,"
            + "userPhoto,"
            + "tell,"
            + "position,"
            + "lastMsg,"
            + "lastMsgDate,"
            + "msgCnt,"
            + "online, "
            + "modifyDate,"
            + "helloText,"
            + "o_r_first,"
            + "o_r_mode";

    public Chat_GetScheduleModeDao(Context context) {
        super(context, TABLE_NAME, FIELDS);
    }

    @Override
    public void exec() throws Exception {
        String url = "http://api.kefu-cloud.example/mobileapi.php";
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", "getMCloudService");
        maps.put("comId", Const.comId);
        String res = HttpJsonUtils.post(url, maps);
        // Reset before parsing, so after exec an empty ret_err_msg means no exception was caught
        // in this call; this also holds when the reply was empty and nothing was parsed.
        ret_err_msg = "";
        try {
            if (isNotEmpty(res)) {
                analyseData(res);
            }
        } catch (Exception e) {
            ret_err_msg = e.toString();
            Log.e("ichat", "Chat_GetScheduleModeDao exec error", e);
        }
    }

    public String ret_err_msg = "";

    @Override
    protected void analyseData(String data) throws Exception {

        // The base parsing runs first. The mode fields are then read from the same raw text, and
        // absent keys become empty strings through optString.
        super.analyseData(data);
        Log.e("ichat", "Chat_GetScheduleModeDao返回结果: " + data);
        try {
            if (isNotEmpty(data)) {
                JSONObject object = new JSONObject(data);
                m_o_c_type = object.optString("o_c_type");
                m_o_r_first = object.optString("o_r_first");
                m_o_r_mode = object.optString("o_r_mode");
            }
        } catch (Exception e) {
            ret_err_msg = e.toString();
            Log.e("ichat", "Chat_GetScheduleModeDao parse error", e);
        }
    }
}
