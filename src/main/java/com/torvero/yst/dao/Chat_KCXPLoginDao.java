/*
 * Logs in to the KCXP trading service with an account and trading password. postData stores both
 * and starts loading. exec rejects values containing commas and builds a comma-separated key:value
 * request. It sends that request through the String overload of postData, which parses the JSON
 * array reply and either throws a login failure or fills the public customer fields.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.utils.HttpJsonUtils;
import com.torvero.yst.utils.Lg;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * KCXP登录
 */
public class Chat_KCXPLoginDao extends Yst_BaseDao {

    public Chat_KCXPLoginDao(Context context) {
        super(context, null, null);
    }

    private String user;
    private String pwd;


    public void postData(String user, String pwd, IDaoCallback callback) {
        this.user = user;
        this.pwd = pwd;
        loadData(callback);
    }

    public String custid;
    public String custprop;
    public String market;
    public String secuid;
    public String name;
    public String fundid;
    public String custname;
    public String orgid;
    public String singleflag;
    public String checkpwdflag;
    public String lastlogindate;
    public String lastlogintime;
    public String lastloginip;
    public String lastloginmac;

    @Override
    public void exec() throws Exception {

        String url = "http://203.0.113.25/sphinx_api.php";
        // The request body is a comma-separated list of key:value pairs, so a comma in either
        // value would split it into extra pairs; such input fails at once with the same login
        // error as a rejected reply.
        if (hasDelimiter(user) || hasDelimiter(pwd))
            throw new Exception("登陆失败!");
        //funcid:功能号,custid:客户代码,custorgid:机构代码,trdpwd:交易密码,orgid:机构代码,netaddr:用户IP,operway:渠道标志,ext:计算扩展标志,custcert:证书用户,inputtype:登录方式(Z:股东号),inputid:股东账号
        String maps = "funcid:410301,custid:,custorgid:,trdpwd:" + pwd + ",orgid:,netaddr:192.168.20.20,operway:5,ext:0,custcert:,inputtype:Z,inputid:" + user;
        postData(maps, url);
    }

    /**
     * Null counts as having no delimiter.
     */
    private static boolean hasDelimiter(String s) {
        return s != null && s.indexOf(',') >= 0;
    }

    /**
     * sphinx_api登录
     *
     * @param maps
     * @throws Exception
     */
    protected void postData(String maps, String url) throws Exception {

        // An empty url falls back to the default API address.
        if (url == null || url.length() == 0)
            url = "http://api.kefu-cloud.example/mobileapi.php";

        String res = HttpJsonUtils.post(url, maps);
        debug("返回结果:" + res);
        saveLog("KCXP", "KCXP login结果:" + res);

        if (isNotEmpty(res)) {

            // Only text that starts with [ and ends with ] is parsed; an object reply or plain
            // text throws the login failure.
            if (res.startsWith("[") && res.endsWith("]")) {
                JSONArray array = new JSONArray(res);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    Lg.debug("data child: " + json);
                    // getString makes CODE mandatory in every element, so a missing key throws
                    // JSONException. A non-empty CODE of "0" passes, any other non-empty code
                    // throws, and an empty CODE marks the element that carries the customer
                    // record. E.g. [{"CODE":"0"},{"CODE":"","custid":...}] passes the first
                    // element and fills the fields from the second.
                    String CODE = json.getString("CODE");
                    if (isNotEmpty(CODE)) {
                        if ("0".equals(CODE)) {

                        } else {
                            throw new Exception("登陆失败!");
                        }
                    } else {

                        // Each field is read with getString, so a record missing any of these keys
                        // throws, and the fields read before that key remain set.
                        custid = json.getString("custid");
                        custprop = json.getString("custprop");
                        market = json.getString("market");
                        secuid = json.getString("secuid");
                        name = json.getString("name");
                        fundid = json.getString("fundid");
                        custname = json.getString("custname");
                        orgid = json.getString("orgid");
                        singleflag = json.getString("singleflag");
                        checkpwdflag = json.getString("checkpwdflag");
                        lastlogindate = json.getString("lastlogindate");
                        lastlogintime = json.getString("lastlogintime");
                        lastloginip = json.getString("lastloginip");
                        lastloginmac = json.getString("lastloginmac");
                    }
                }
            } else {
                throw new Exception("登陆失败!");
            }

        } else {

            // An empty reply is reported through error with no message and is not thrown as a
            // login failure.
            error("");
            // 请求参数含交易密码，不写入日志
            saveLog("返回exception结果: ", res + ",  " + url);
        }
    }

}
