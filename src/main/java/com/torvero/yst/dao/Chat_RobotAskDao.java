/*
 * Sends a user's question to the smart robot and turns the typed answer into HTML. exec posts the
 * question, the user id and the robot company id that Chat_GetRobotInfoDao saved under
 * robot_comId. The overridden analyseTypeData then takes the answer type and payload. It fills
 * ret_data with the message body and relationQuestion with related-question links, which callers
 * read after the callback.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能机器人问答
 */
public class Chat_RobotAskDao extends Yst_BaseDao {

    public static Chat_RobotAskDao mChat_RobotAskDao;

    private String question;
    private String user_id;

    /**
     * Lazily creates one shared instance; the Context of the first caller is the one kept.
     */
    public static Chat_RobotAskDao getIntance(Context context) {
        if (null == mChat_RobotAskDao) {
            mChat_RobotAskDao = new Chat_RobotAskDao(
                    context);
        }
        return mChat_RobotAskDao;
    }

    public Chat_RobotAskDao(Context context) {
        super(context, null, null);
    }

    public void postData(String question, String user_id, IDaoCallback callback) {
        this.question = question;
        this.user_id = user_id;
        loadData(callback);
    }

    public String ret_type;
    public Map<String,String> ret_list;
    public String ret_data;
    public String relationQuestion = "";
    public String image_url;
    public String info_url;

    @Override
    public void exec() throws Exception {

        String url = "http://robot.kefu-cloud.example/?m=ask&c=robot";
        Map<String, String> maps = new HashMap<String, String>();
        // If the robot info request has not saved a company id yet, the empty default given here
        // is sent.
        maps.put("com_id", XmlUtils.getFromXml(context, "robot_comId", ""));
        maps.put("q", question);
        maps.put("user_id", user_id);
        postData(maps, url);
    }


    /**
     * 1:文本;2:图文列表;3:相关问答;4:文章;5:图文详情
     *
     * @param type
     * @param data
     * @throws Exception
     */
    @Override
    protected void analyseTypeData(String type, String data) throws Exception {
        // ret_list is replaced with an empty map on every call; for a type outside 1 to 5,
        // ret_data and relationQuestion keep the values from the previous answer.
        ret_type = type;
        ret_list = new HashMap<>();
        if ("1".equals(ret_type)) {
            this.ret_data = data;
            relationQuestion = "";
        } else if ("2".equals(ret_type)) {                   // 2:图文列表
            relationQuestion = "";
            ret_data = "";
            JSONArray array = new JSONArray(data);
            // Items are appended from last to first, so the rendered list reverses the payload
            // order; each shows its title with the text below in smaller grey type.
            for (int i = array.length() - 1; i >= 0; i--) {
                ret_data += "<div style='margin-bottom: 5px;'>" + array.optJSONObject(i).optString("title") + "<br/><div style='font-size:13px;color:#ababab'>" + array.optJSONObject(i).optString("text")
                        + "<br/></div></div>";
            }
        } else if ("3".equals(ret_type)) {                    // 3:相关问答
            ret_data = "";
            relationQuestion = "";
            JSONObject object = new JSONObject(data);
            JSONArray array = object.optJSONArray("list");
            ret_data = object.optString("title");
            // Same cap as the robot profile: more than five entries gives len 4, otherwise len is
            // the count minus one. A missing list leaves array null, and length() throws out of
            // this method.
            int len = array.length();
            if (len > 5) {
                len = 4;
            } else {
                len = len - 1;
            }
            for (int i = len; i >= 0; i--) {
                relationQuestion += "<a href=\"" + array.optString(i) + "\" >" + array.optString(i) + "</a><br/>";
            }
            // This loop sets the final relationQuestion. It escapes each entry through
            // setQuestionInHtml and walks from index len down to 0, so with 3 entries the order is
            // 2, 1, 0 and only index 0 lacks the trailing break.
            StringBuffer sb = new StringBuffer();
            for (int i = len; i >= 0; i--) {
                String question = array.optString(i);
                sb.append(setQuestionInHtml(question, i != 0));
            }
            relationQuestion = sb.toString();
        } else if ("4".equals(ret_type)) {                                                 // 4:文章
            ret_data = "";
            relationQuestion = "";
            JSONObject object = new JSONObject(data);
            // Renders a single link whose target is info_url and whose text is the text field.
            ret_data += "<a href=\"" + object.optString("info_url") + "\" >" + object.optString("text") + "</a>" + "<br/>";
        } else if ("5".equals(ret_type)) {                                               // 5:图文详情
            ret_data = "";
            relationQuestion = "";
            JSONObject object = new JSONObject(data);
            ret_data += "<div><p style='margin-bottom: 5px;'>"+object.optString("title") + "</p>" +
                    "<img width='100%' src='" + object.optString("image_url") + "' />";
            // After the title and a full-width image, each list item becomes a heading, rule and
            // paragraph when it has a title, or a bare paragraph otherwise; the outer div is
            // closed after the loop.
            for (int i = 0; i < object.optJSONArray("list").length(); i++) {
                JSONObject obj = object.optJSONArray("list").optJSONObject(i);
                if (obj.has("title")) {
                    ret_data += "<h2>" + obj.optString("title") + "</h2>" +
                            "<hr>" +
                            "<p>" + obj.optString("text") + "</p>";
                } else {
                    ret_data += "<p>" + obj.optString("text") + "</p>";
                }
            }
            ret_data += "</div>";
        }
    }

    /**
     * Delegates to the robot profile DAO so that both build question links the same way.
     */
    static public String setQuestionInHtml(String question, boolean hasEnter) {
        return Chat_GetRobotInfoDao.setQuestionInHtml(question, hasEnter);
    }
}
