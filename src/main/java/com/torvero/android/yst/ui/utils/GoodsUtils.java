/*
 * Static helpers that track goods and order visits, choose and open a chat screen with a human
 * agent or a robot, and manage one shared loading dialog. visitGoods records the goods in
 * GoodsInfoDao and in XmlUtils keys, keeps the id in mGoodId, and checks local or global tip
 * rules; leaveGoods closes that visit and takes a screenshot when a rule matches. showChatActivity
 * asks Chat_GetScheduleModeDao for the current mode, then hands off to showChatByService or
 * showChatByRobot, and closes the goods visit and queues uploads at the same time. showLoading and
 * hideLoading share the static mRoundProgressDialog.
 */
package com.torvero.android.yst.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.android.yst.ui.help_work.ActivityAddWork;
import com.torvero.yst.dao.Chat_GetRobotInfoDao;
import com.torvero.yst.dao.Chat_GetScheduleModeDao;
import com.torvero.yst.dao.PutTmtDao;
import com.torvero.yst.dao.PutTmtDao.TmtType;
import com.torvero.yst.dao.ServiceUsersDao;
import com.torvero.yst.dao.ServiceUsersDao.ResultType;
import com.torvero.yst.dao.Yst_BaseDao.IDaoCallback;
import com.torvero.yst.dao.beans.SendHideChatTools;
import com.torvero.yst.dao.beans.ServiceUserBean;
import com.torvero.yst.dao.goods.GlobalGoodsRuleDao;
import com.torvero.yst.dao.goods.GoodsInfoDao;
import com.torvero.yst.dao.goods.GoodsRuleDao;
import com.torvero.yst.dao.goods.NewConDao;
import com.torvero.yst.dao.goods.beans.GlobalGoodsRule;
import com.torvero.yst.dao.goods.beans.GoodsInfo;
import com.torvero.yst.dao.goods.beans.GoodsRule;
import com.torvero.yst.dao.goods.beans.NewConBean;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.JustRunUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.RoundProgressDialog;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * 商品和订单相关的工具类
 */
public class GoodsUtils
{
    /** 保存用户的基本信息 */
    public static void saveMyInfo(Context context, String userName, String callNumber, String email,
            String qq, String text)
    {
        // Each value is stored under a fixed user_ key. visitGoods writes the same keys plus
        // user_image, so whichever call runs last decides the stored values.
        XmlUtils.saveToXml(context, "user_userName", userName);
        XmlUtils.saveToXml(context, "user_callNumber", callNumber);
        XmlUtils.saveToXml(context, "user_email", email);
        XmlUtils.saveToXml(context, "user_qq", qq);
        XmlUtils.saveToXml(context, "user_text", text);
    }
    
    /**
     * 记录商品访问
     */
    public static void visitGoods(Context context, String goodsId, String goodsTitle, String goodsPrice,
            String goodsImg, String userName, String userPhoto, String callNumber, String email, String qq,
            String text)
    {
        // Kept so that leaveGoods can close this visit later without being given the id again.
        mGoodId = goodsId;
        
        // 将商品的基本信息保存
        GoodsInfoDao.getInstance(context).insert(goodsId, goodsTitle, goodsPrice, goodsImg);
        // 将当前商品的基本信息保存，供其他页面使用
        XmlUtils.saveToXml(context, "GOODS_ID", goodsId);
        XmlUtils.saveToXml(context, "GOODS_TITLE", goodsTitle);
        XmlUtils.saveToXml(context, "GOODS_PRICE", goodsPrice);
        XmlUtils.saveToXml(context, "GOODS_IMG", goodsImg);
        // 保存用户的基本信息。
        XmlUtils.saveToXml(context, "user_userName", userName);
        // Unlike saveMyInfo, this also stores the user photo.
        XmlUtils.saveToXml(context, "user_image", userPhoto);
        XmlUtils.saveToXml(context, "user_callNumber", callNumber);
        XmlUtils.saveToXml(context, "user_email", email);
        XmlUtils.saveToXml(context, "user_qq", qq);
        XmlUtils.saveToXml(context, "user_text", text);
        
        // 检测是否已经存在本地规则了
        if (GoodsRuleDao.getInstance(context).exists(goodsId))
        {
            // 存在，则不加载本地共用规则
            // 只加载本地规则
            GoodsRuleDao.getInstance(context).getShowTipsBean(goodsId, true);
        }
        else
        {
            // 不存在则，加载共用规则
            // 1、获取该商品在本地的基本信息
            GoodsInfo info = GoodsInfoDao.getInstance(context).getData(goodsId);
            // Global rules are checked against the stored visit duration in seconds and the visit
            // count. When GoodsInfoDao has no record for this id, no rule is checked at all.
            if (info != null)
            {
                int viTime = info.diffSecond;
                int viSum = info.sumTimes;
                // 2、按商品访问时长和访问次数加载共用规则
                GlobalGoodsRuleDao.getInstance(context).getShowTipsBean(info, viTime, viSum, true);
            }
        }
    }
    
    public static void leaveGoods(Context context)
    {
        // Without a visitGoods call first, or after an earlier leaveGoods has cleared the id,
        // there is no visit to close, so only an error is logged.
        if (mGoodId == null)
        {
            Lg.error("mGoodId is null!!!!!!!!!!!");
            return;
        }
        String goodsId = mGoodId;
        // 完成存储商品
        GoodsInfoDao.getInstance(context).onEndGoods(goodsId);
        
        // 优先加载对当前该商品制定的本地规则
        GoodsRule bean = GoodsRuleDao.getInstance(context).getShowTipsBean(goodsId, false);
        
        // A match from either the goods-specific lookup or the global lookup leads to a
        // screenshot, so context must then be an Activity or the cast throws.
        if (bean != null)
        {
            // 截屏
            ShotScreenUtil.shotScreenToBmp((Activity) context);
        }
        else
        {
            // 不存在则，加载共用规则
            // 1、获取该商品在本地的基本信息
            GoodsInfo info = GoodsInfoDao.getInstance(context).getData(goodsId);
            if (info == null)
            {
                // Returning here skips the reset at the end, so mGoodId keeps its value.
                return;
            }
            int viTime = info.diffSecond;
            int viSum = info.sumTimes;
            // 2、按商品访问时长和访问次数加载共用规则
            GlobalGoodsRule global_bean = GlobalGoodsRuleDao.getInstance(context).getShowTipsBean(info, viTime, viSum,
                    false);
            if (global_bean != null)
            {
                // 截屏
                ShotScreenUtil.shotScreenToBmp((Activity) context);
            }
        }
        // Cleared so that calling leaveGoods again without a new visitGoods stops at the null
        // check.
        mGoodId = null;
    }
    
    public static void postConnInfo(Context context, NewConBean bean)
    {
        NewConDao dao = new NewConDao(context);
        // showChatActivity passes null here, so on that path the DAO gets no parameter bean.
        dao.paramBean = bean;
        
        dao.loadData(new IDaoCallback()
        {
            @Override
            public void exec(boolean sucess, Object args)
            {
                // The outcome is only logged and is never passed back to the caller.
                if (sucess)
                {
                    // 上报成功
                    Lg.debug("post sucess");
                }
                else
                {
                    // 上报失败
                    Lg.error("" + args);
                }
            }
        });
    }
    
    /**
     * Joins the map entries into key=value pairs separated by commas, with units and labels added
     * to known keys. For example, {viSum=5, goodsViTime=30} gives
     * "viSum程序访问总次数=5次,goodsViTime商品访问时长=30秒", in the map's own iteration order. Entries with a
     * null key are skipped.
     */
    public static String getMapStr(Map<String, String> maps)
    {
        StringBuilder sbr = new StringBuilder("");
        Iterator<Entry<String, String>> iter = maps.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<String, String> entry = iter.next();
            if (entry.getKey() != null)
            {
                String key = entry.getKey().toString();
                String value = entry.getValue();
                if ("inTime".equals(key))
                {
                    // Only a value exactly 10 characters long gets ">>" and a formatted date
                    // appended, parsed through Long.parseLong. Values of any other length are left
                    // as they are.
                    if (value.length() == 10)
                    {
                        value = value + ">>" + DateUtils.formatDateTime(DateUtils.convertLongToDate(Long.parseLong(value)));
                    }
                }
                if ("viTime".equals(key))
                {
                    // Unlike the other labelled keys, this one also gets a leading space.
                    key = " " + key + "程序访问时长";
                    value = value + "秒";
                }
                if ("viSum".equals(key))
                {
                    key = key + "程序访问总次数";
                    value = value + "次";
                }
                if ("goodsViTime".equals(key))
                {
                    key = key + "商品访问时长";
                    value = value + "秒";
                }
                if ("goodsViSumTime".equals(key))
                {
                    key = key + "商品访问总时长";
                    value = value + "秒";
                }
                if ("goodsViSum".equals(key))
                {
                    key = key + "商品访问总次数";
                    value = value + "次";
                }
                // Every pair starts with a comma, and the first comma is removed below.
                sbr.append("," + key + "=" + value);
            }
        }
        String str = sbr.toString();
        // For example, ",a=1,b=2" becomes "a=1,b=2". An empty map leaves an empty builder, which
        // returns "".
        if (str != null && str.length() > 1)
        {
            str = str.substring(1);
        }
        else
        {
            str = "";
        }
        return str;
    }
    
    public static void showLoading(Context context, String msg, int type)
    {
        if (mRoundProgressDialog == null)
        {
            // The type is used only when the dialog is created. While a dialog exists, later calls
            // change only its message.
            mRoundProgressDialog = RoundProgressDialog.getInstance(context, msg, true, null, type);
        }
        else
        {
            mRoundProgressDialog.setMessage(msg);
        }
        // Calling show only when the dialog is not already showing means repeated calls reuse the
        // visible dialog.
        if (!mRoundProgressDialog.isShowing())
        {
            mRoundProgressDialog.show();
        }
    }
    
    public static void hideLoading()
    {
        if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing())
        {
            mRoundProgressDialog.cancel();
        }
        // Setting the field to null makes the next showLoading build a new dialog with that call's
        // context and type.
        mRoundProgressDialog = null;
    }
    
    /** 客服点击 */
    public static void showChatActivity(final Activity context, final ChatActivityListener listener)
    {
        // With no network, nothing else runs, not even beforeShow, the visit close or the uploads.
        if (!NetUtils.getInstance(context).isNetworkConnected())
        {
            ToastUtils.show(context, "无网络连接");
            return;
        }
        if (listener != null)
        {
            listener.beforeShow();
        }
        // 1、查看服务时间是否为服务时间
        showLoading(context, "", 0);
        // The request runs in the background. Its callback picks robot or human chat from the
        // static fields on Chat_GetScheduleModeDao, so those fields must be filled before the
        // callback checks them.
        Chat_GetScheduleModeDao goodsdao = new Chat_GetScheduleModeDao(context);
        goodsdao.loadData(new IDaoCallback()
        {
            @Override
            public void exec(boolean sucess, Object object)
            {
                if (listener != null)
                {
                    listener.afterShow();
                }
                hideLoading();
                if (!sucess)
                {
                    Lg.debug("" + object);
                    // On failure the network is checked again. Only the "q" type still leads to
                    // the robot; any other type shows a retry toast.
                    if (NetUtils.getInstance(context).isNetworkConnected())
                    {
                        // 有网络则使用机器人
                        if ("q".equals(Chat_GetScheduleModeDao.m_o_c_type))
                        {
                            // 不是服务时间，使用机器人
                            showChatByRobot(context, listener);
                        }
                        else
                        {
                            ToastUtils.show(context, "访问服务器失败，请稍后重试");
                        }
                    }
                    else
                    {
                        ToastUtils.show(context, "无网络连接");
                    }
                }
                else
                {
                    hideLoading();
                    // The checks run in order: mode "2" goes to the robot, mode "1" with
                    // robot-first "1" goes to the robot, type "q" goes to the robot, and
                    // everything else goes to human service.
                    if ("2".equals(Chat_GetScheduleModeDao.m_o_r_mode))
                    {
                        showChatByRobot(context, listener);
                        // 机器人模式
                    }
                    else if ("1".equals(Chat_GetScheduleModeDao.m_o_r_first)
                            && "1".equals(Chat_GetScheduleModeDao.m_o_r_mode))
                    {
                        // 优先使用机器人
                        // 使用机器人聊天
                        showChatByRobot(context, listener);
                        
                    }
                    else if ("q".equals(Chat_GetScheduleModeDao.m_o_c_type))
                    {
                        // 非服务时间，使用机器人
                        showChatByRobot(context, listener);
                    }
                    else
                    {
                        // 使用客服
                        showChatByService(context, listener);
                    }
                }
            }
        });
        
        // 立刻提交当前访问记录
        leaveGoods(context);
        
        // leaveGoods above and both delayed tasks run whatever the schedule result is. new
        // Handler() binds to the calling thread's Looper, so this method needs a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Passing null means NewConDao gets no parameter bean from this path.
                postConnInfo(context, null);
            }
        }, 1000);
        
        // 间隔2秒再上传该商品数据
        if (!JustRunUtils.justHasRunMin(context, "goods_track_post", 60))
        {
            // This is queued only when JustRunUtils.justHasRunMin returns false for the
            // goods_track_post key with 60. The upload callback ignores the result.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // 2、上传商品轨迹数据
                    String track_data = "" + SendHideChatTools.getIntance(context).getGoodsTractData();
                    Lg.info(track_data);
                    PutTmtDao.getIntance(context).postData(TmtType.track, track_data, new IDaoCallback()
                    {
                        @Override
                        public void exec(boolean sucess, Object object)
                        {
                        }
                    });
                }
            }, 2000);
        }
    }
    
    /** 使用客服聊天 */
    public static void showChatByService(final Activity context, final ChatActivityListener listener)
    {
        {
            // Marked final so the callback can read the list from the same DAO instance that
            // loaded it.
            final ServiceUsersDao dao_servers = new ServiceUsersDao(context);
            dao_servers.loadData(new IDaoCallback()
            {
                @Override
                public void exec(boolean sucess, Object object)
                {
                    if (sucess)
                    {
                        List<ServiceUserBean> servers = dao_servers.getData(0);
                        // An empty list and a list with no online agent both open ActivityAddWork,
                        // but only the empty case shows a toast first.
                        if (servers.size() == 0)
                        {
                            // 没有客服
                            ToastUtils.show(context, context.getResources().getString(
                                    ResUtils.getStringId(context, "yst_noonlineusers")));
                            context.startActivity(new Intent(context, ActivityAddWork.class));
                            return;
                        }
                        if (!existsOnlineUsers(servers))
                        {
                            // 没有在线客服
                            context.startActivity(new Intent(context, ActivityAddWork.class));
                            return;
                        }
                        if (ServiceUsersDao.mResultType == ResultType.CHAT)
                        {
                            // In CHAT mode the first entry is taken without checking its online
                            // flag. existsOnlineUsers only guarantees that some entry is online.
                            ServiceUserBean bean = servers.get(0);
                            
                            Lg.debug("打开聊天界面..." + bean);
                            
                            // 单独客服进行中
                            Intent intent = new Intent(context, ActivityChat.class);
                            intent.putExtra("no", bean.openfireId);
                            intent.putExtra("name", bean.name);
                            intent.putExtra("img", bean.userPhoto);
                            intent.putExtra("tell", bean.tell);
                            intent.putExtra("online", "1");
                            context.startActivity(intent);
                            if (listener != null)
                            {
                                listener.afterShow();
                            }
                        }
                        else if (ServiceUsersDao.mResultType != ResultType.TIPS)
                        {
                            // 随机客服
                            showLoading(context, "", 1);
                            final List<ServiceUserBean> swap = new ArrayList<ServiceUserBean>();
                            for (int r = 0; r < servers.size(); r++)
                            {
                                ServiceUserBean bean = servers.get(r);
                                if ("1".equals(bean.online))
                                {
                                    swap.add(bean);
                                }
                            }
                            // 三秒后随机进入一个在线客服
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Closes the loading dialog that was shown before the
                                    // three-second delay.
                                    hideLoading();
                                    Random rd = new Random();
                                    int index = 0;
                                    // swap has at least one entry because existsOnlineUsers
                                    // passed. With one entry the index stays 0; with three,
                                    // nextInt(3) returns 0, 1 or 2.
                                    if (swap.size() > 1)
                                    {
                                        index = rd.nextInt(swap.size());
                                    }
                                    Intent intent = new Intent(context, ActivityChat.class);
                                    intent.putExtra("no", swap.get(index).openfireId);
                                    intent.putExtra("name", swap.get(index).name);
                                    intent.putExtra("img", swap.get(index).userPhoto);
                                    intent.putExtra("tell", swap.get(index).tell);
                                    intent.putExtra("online", "1");
                                    context.startActivity(intent);
                                }
                            }, 3000);
                        }
                        else
                        {
                            // 使用机器人聊天
                            showChatByRobot(context, null);
                        }
                    }
                    else
                    {
                        // 加载客服失败
                        context.startActivity(new Intent(context, ActivityAddWork.class));
                    }
                }
            });
        }
    }
    
    /**
     * Opens ActivityChat only after Chat_GetRobotInfoDao loads successfully. On failure it shows a
     * retry toast and never calls afterShow.
     */
    protected static void showChatByRobot(final Context context, final ChatActivityListener listener)
    {
        Lg.debug("robot>>>打开聊天界面...");
        
        // 使用聊天界面
        Chat_GetRobotInfoDao robot = new Chat_GetRobotInfoDao(context);
        robot.loadData(new IDaoCallback()
        {
            @Override
            public void exec(boolean sucess, Object object)
            {
                if (sucess)
                {
                    Intent intent = new Intent(context, ActivityChat.class);
                    // Every extra is filled with the same placeholder text instead of agent
                    // details, and online is still "1".
                    intent.putExtra("no", "loading...");
                    intent.putExtra("name", "loading...");
                    intent.putExtra("img", "loading...");
                    intent.putExtra("tell", "loading...");
                    intent.putExtra("online", "1");
                    context.startActivity(intent);
                    if (listener != null)
                    {
                        listener.afterShow();
                    }
                }
                else
                {
                    ToastUtils.show(context, "访问服务器失败，请稍后重试");
                }
            }
        });
    }
    
    /**
     * Returns true at the first entry whose online value equals "1". An empty list, or entries
     * with "0" or null, give false.
     */
    protected static boolean existsOnlineUsers(List<ServiceUserBean> servers)
    {
        boolean exists = false;
        for (ServiceUserBean bean : servers)
        {
            if ("1".equals(bean.online))
            {
                exists = true;
                break;
            }
        }
        return exists;
    }
    
    /**
     * Shared by showLoading and hideLoading. At most one dialog is tracked at a time, and it stays
     * tied to the context it was created with.
     */
    private static RoundProgressDialog mRoundProgressDialog;
    
    /**
     * Set by visitGoods, then read and cleared by leaveGoods.
     */
    private static String mGoodId;
    
    /**
     * beforeShow runs once, before the schedule request. afterShow can run more than once per
     * showChatActivity, for example when the schedule result arrives and again once the robot chat
     * opens.
     */
    public interface ChatActivityListener
    {
        public void beforeShow();
        
        public void afterShow();
    }
    
    /**
     * --------------------------------------------------------------
     * 下面是订单相关的辅助方法
     * --------------------------------------------------------------
     */
    
    public static void visitOrder(Context context, String orderId, String orderTime, String orderTitle,
            String orderPrice, String orderImg)
    {
        // 将当前订单的基本信息保存，供其他页面使用
        XmlUtils.saveToXml(context, "ORDER_ID", orderId);
        XmlUtils.saveToXml(context, "ORDER_TIME", orderTime);
        XmlUtils.saveToXml(context, "ORDER_TITLE", orderTitle);
        XmlUtils.saveToXml(context, "ORDER_PRICE", orderPrice);
        XmlUtils.saveToXml(context, "ORDER_IMG", orderImg);
    }
    
    /**
     * Writes empty strings over the five ORDER_ keys set by visitOrder instead of removing them,
     * so readers must treat "" as no current order.
     */
    public static void leaveOrder(Context context)
    {
        // 清空当前订单的基本信息
        XmlUtils.saveToXml(context, "ORDER_ID", "");
        XmlUtils.saveToXml(context, "ORDER_TIME", "");
        XmlUtils.saveToXml(context, "ORDER_TITLE", "");
        XmlUtils.saveToXml(context, "ORDER_PRICE", "");
        XmlUtils.saveToXml(context, "ORDER_IMG", "");
    }
    
    public static boolean isEmpty(String str)
    {
        // null, "", "null" and "NULL" all count as empty. " " and "0" do not.
        return str == null || "".equals(str) || "null".equalsIgnoreCase(str);
    }
}
