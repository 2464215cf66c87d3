/*
 * Loads the robot's basic profile for the configured company. analyseData stores the face, name
 * and greeting in static fields shared by every caller. It saves the returned comId through
 * XmlUtils under robot_comId, where the robot question request reads it. It also renders up to
 * five related questions as HTML links through setQuestionInHtml.
 */
package com.torvero.yst.dao;

import android.content.Context;
import android.text.TextUtils;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取机器人信息
 */
public class Chat_GetRobotInfoDao extends Yst_BaseDao {

    public static Chat_GetRobotInfoDao mChat_RobotInfoDao;

    /**
     * Lazily creates one shared instance; the Context of the first caller is the one kept.
     */
    public static Chat_GetRobotInfoDao getIntance(Context context) {
        if (null == mChat_RobotInfoDao) {
            mChat_RobotInfoDao = new Chat_GetRobotInfoDao(
                    context);
        }
        return mChat_RobotInfoDao;
    }


    // 智能机器人头像url
    public static String robotFace;
    // 智能机器人名称
    public static String robotName;
    // 智能机器人欢迎语
    public static String helloText;
    // 未知问答
    public String unknownWords;
    // 相关问答问题列表
    public List<String> relateQuestions = new ArrayList<>();
    public static String relationQuestion;

    public Chat_GetRobotInfoDao(Context context) {
        super(context, null, null);
    }


    public void postData(IDaoCallback callback) {
        loadData(callback);
    }

    @Override
    public void exec() throws Exception {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", "getRobotBasicInfo");
        maps.put("comId", Const.comId);
        postData(maps);
    }


    private Context mContext;

    @Override
    protected void analyseData(String data) throws JSONException {

        JSONObject json = new JSONObject(data);
        try {
            robotFace = json.optString("robotFace");
            robotName = json.optString("robotName");
            helloText = json.optString("helloText");
            //保存comId
            XmlUtils.saveToXml(context, "robot_comId", json.optString("comId"));
            unknownWords = json.optString("unknownWords");
            // Caps the output at five questions: more than five entries gives len 4, otherwise len
            // is the count minus one, and the loop is inclusive. With 3 entries len is 2, indices
            // 0 to 2 are written and only index 2 omits the trailing break; with 0 entries the
            // loop is skipped and the result is empty.
            if (json.has("relateQuestion")) {
                StringBuffer sb = new StringBuffer();
                int len = json.optJSONArray("relateQuestion").length();
                if (len > 5) {
                    len = 4;
                } else {
                    len = len - 1;
                }
                for (int i = 0; i <= len; i++) {
                    String question = json.optJSONArray("relateQuestion").optJSONObject(i).optString("questionOrignal");
                    sb.append(setQuestionInHtml(question, i != len));
                }
                relationQuestion = sb.toString();
            }
        } catch (Exception e) {
            error(e);
            relationQuestion = null;
        }
    }

    /**
     * Escapes the question once and uses it as both link target and link text, e.g. a&b becomes <a
     * href="a&amp;b">a&amp;b</a>, followed by <br/> when hasEnter is true. If building fails, the
     * unmodified question is returned.
     */
    static public String setQuestionInHtml(String question, boolean hasEnter) {
        try {
            StringBuffer sb = new StringBuffer();
            String escaped = TextUtils.htmlEncode(question);
            sb.append("<a href=\"");
            sb.append(escaped);
            sb.append("\">");
            sb.append(escaped);
            sb.append("</a>");
            if (hasEnter)
                sb.append("<br/>");
            question = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return question;
    }
}
