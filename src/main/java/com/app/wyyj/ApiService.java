/*
 * Declares the student-side HTTP API as a Retrofit interface. Each method maps one POST path under
 * index.php/Studentapi to an RxJava Observable of the parsed reply. Most calls send their
 * arguments as a form-encoded body built from a caller-supplied string map. A few take no
 * arguments, getAuthCode sends one named field, and upLoad sends a multipart file. Every method
 * except queryExpress wraps its reply in BaseBean, whose type argument tells the JSON converter
 * how to parse the payload. Nothing here runs by itself: a Retrofit instance builds the
 * implementation, and each subscription to a returned Observable performs one request.
 */
package com.app.wyyj;

import com.app.wyyj.bean.AddressListbean;
import com.app.wyyj.bean.AttentionBean;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.BecommeATeacherBean;
import com.app.wyyj.bean.CanUseCouponBean;
import com.app.wyyj.bean.CartIndexBean;
import com.app.wyyj.bean.CateListBean;
import com.app.wyyj.bean.ChargeBean;
import com.app.wyyj.bean.ClassHistoryOrderBean;
import com.app.wyyj.bean.ClassificationDetailsBean;
import com.app.wyyj.bean.CouponBean;
import com.app.wyyj.bean.CouponMessageListBaen;
import com.app.wyyj.bean.CourseDetailsBean;
import com.app.wyyj.bean.CreditsExchangeBean;
import com.app.wyyj.bean.DefaultAddressBean;
import com.app.wyyj.bean.EnrollDetailBean;
import com.app.wyyj.bean.GoodsDetailBean;
import com.app.wyyj.bean.GoodsRecommendBean;
import com.app.wyyj.bean.HaveFeedbackBean;
import com.app.wyyj.bean.HistoryOrderBean;
import com.app.wyyj.bean.InvitationBean;
import com.app.wyyj.bean.InvitedToRecordBean;
import com.app.wyyj.bean.LeaveMsgRecordBean;
import com.app.wyyj.bean.MessageNumBean;
import com.app.wyyj.bean.OcsIdBean;
import com.app.wyyj.bean.OnlineService;
import com.app.wyyj.bean.OpenClassBean;
import com.app.wyyj.bean.OpenClassListBean;
import com.app.wyyj.bean.OpenClassParticularsBean;
import com.app.wyyj.bean.OrderDetailsBean;
import com.app.wyyj.bean.OrderDownBean;
import com.app.wyyj.bean.PayResultBean;
import com.app.wyyj.bean.PlayInfoBean;
import com.app.wyyj.bean.ProductChangeBean;
import com.app.wyyj.bean.ProductDetailsBean;
import com.app.wyyj.bean.RecommendTeacherBean;
import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.bean.SpecialOffersBean;
import com.app.wyyj.bean.SpecialOffersDetailBean;
import com.app.wyyj.bean.StudyBean;
import com.app.wyyj.bean.SystemMessagesBean;
import com.app.wyyj.bean.TeachComment;
import com.app.wyyj.bean.TeachDetailBean;
import com.app.wyyj.bean.TeacherDetailBean;
import com.app.wyyj.bean.TeacherRangeBean;
import com.app.wyyj.bean.TeacherRecommedBean;
import com.app.wyyj.bean.TouchBalanceBean;
import com.app.wyyj.bean.VersionBean;
import com.app.wyyj.bean.YueKeConditionBean;
import com.app.wyyj.bean.logisticInfoBean;
import com.app.wyyj.event.YueKeActEvnentBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    /**
     * Interface fields are implicitly public static final, so this is one compile-time constant
     * seen by every caller. Retrofit accepts a base URL only if it ends in '/', as this one does.
     * A relative path such as index.php/Studentapi/User/login is then resolved to the base
     * followed by that path. If the client is built from this constant, changing the host or
     * scheme here moves every endpoint below at once.
     */
    String Base_URL = "http://203.0.113.10/";

    //    注册
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/register")
    Observable<BaseBean> getRegister(@FieldMap Map<String, String> parmar);

    //    注册协议
    @POST("index.php/Studentapi/User/register_agreement")
    Observable<BaseBean> registerAgreement();

    //    忘记密码
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/forget_pwd")
    Observable<BaseBean> getForgotPwd(@FieldMap Map<String, String> parmar);

    //    登陆
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/login")
    Observable<BaseBean<RgisterBean>> login(@FieldMap Map<String, String> parmar);

    //    获取验证码
    @FormUrlEncoded
    @POST("index.php/Studentapi/Code/send_code")
    //方法一的请求 使用@Field注解
    Observable<BaseBean> getAuthCode(@Field("mobile") String mobile);

    //常见问题
    @POST("index.php/Studentapi/User/common_problem")
    Observable<BaseBean> getCommon();

    //    app关于
    @POST("index.php/Studentapi/User/about_us")
    Observable<BaseBean> getAbout();

    //    用户中心列表数据
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/personal_center")
    Observable<BaseBean<RgisterBean>> getUsers(@FieldMap Map<String, String> parmar);

    @FormUrlEncoded
    @POST("index.php/Studentapi/User/edit_personal_information")
    Observable<BaseBean<RgisterBean>> updatePersonalInfo(@FieldMap Map<String, String> parmar);

    //    获取职业
    @POST("index.php/Studentapi/User/get_occupation")
    Observable<BaseBean<List<String>>> getOccupation();

    @Multipart
    @POST("index.php/Studentapi/Upload/upload")
    Observable<BaseBean<List<String>>> upLoad(@Part MultipartBody.Part file);

    //    修改手机号
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/edit_mobile")
    Observable<BaseBean> changePhone(@FieldMap Map<String, String> parmar);

    //    邀请记录
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/get_invitation_list")
    Observable<BaseBean<List<InvitedToRecordBean>>> getInvitationList(@FieldMap Map<String, String> parmar);

    //    优惠券
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/coupon_list")
    Observable<BaseBean<List<CouponBean>>> getCoupon(@FieldMap Map<String, String> parmar);

    //    课程详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/balance_detail")
    Observable<BaseBean<CourseDetailsBean>> getCourseDetails(@FieldMap Map<String, String> parmar);

    //    余额流水
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/balance_list")
    Observable<BaseBean<TouchBalanceBean>> getTouchBalace(@FieldMap Map<String, String> parmar);

    //    老师收费标准
    @POST("index.php/Studentapi/Teacher/charge_rules")
    Observable<BaseBean<List<ChargeBean>>> getCharge();

    //    我的关注
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/follow_list")
    Observable<BaseBean<List<AttentionBean>>> getAttention(@FieldMap Map<String, String> parmar);

    //    我的关注 取消关注
    @FormUrlEncoded
    @POST("index.php/Studentapi/Teacher/follow_teacher")
    Observable<BaseBean> attention(@FieldMap Map<String, String> parmar);

    //    选课中心
    @POST("index.php/Studentapi/Class/appoint_class_condition")
    Observable<BaseBean<YueKeConditionBean>> getYueKeCondition();

    //    抢单队列
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/rob_order_queue")
    Observable<BaseBean<List<RecommendTeacherBean>>> getRecommendTeacher(@FieldMap Map<String, String> parmar);

    //    订单详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/detail")
    Observable<BaseBean<OrderDetailsBean>> getOrderDetails(@FieldMap Map<String, String> parmar);

    //    正在上课
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/my_study")
    Observable<BaseBean<List<StudyBean>>> getStudy(@FieldMap Map<String, String> parmar);

    //    历史订单
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/history_order")
    Observable<BaseBean<HistoryOrderBean>> getHistoryOrder(@FieldMap Map<String, String> parmar);

    //    教师详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/Teacher/detail")
    Observable<BaseBean<TeachDetailBean>> getTeachDetail(@FieldMap Map<String, String> parmar);

    //    老师点评
    @FormUrlEncoded
    @POST("index.php/Studentapi/Teacher/comment")
    Observable<BaseBean<List<TeachComment>>> getTeachComment(@FieldMap Map<String, String> parmar);

    /*-------------------课程选择end--------------------------------*/
    //    新增留言訂單
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/order_down")
    Observable<BaseBean<YueKeActEvnentBean>> startYueKe(@FieldMap Map<String, String> parmar);

    /**
     * Posts to Order/select_teacher in the same Order controller as startYueKe (Order/order_down)
     * and getRecommendTeacher (Order/rob_order_queue). The reply is raw BaseBean with no payload
     * model, so callers act only on the envelope.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/select_teacher")
    Observable<BaseBean> selectTeacher(@FieldMap Map<String, String> parmar);

    /**
     * Maps to the same path, Order/cancel_class, as cancel further down, but types the payload as
     * String, while cancel leaves BaseBean raw. The two are separate declarations. Changing the
     * path or reply type of one leaves the other as it was, so if that server action moves, both
     * must be edited.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/cancel_class")
    Observable<BaseBean<String>> cancelOpenClass(@FieldMap Map<String, String> parmar);

    /**
     * Order/cancel_order is the Order controller's action. OpenClassOrder/cancel_order
     * (setCancelOrder) and ShopOrder/cancel_order (cancelProductOrder) use the same action name
     * under other controllers. Which kind of order gets cancelled therefore depends on which
     * method is called, not on the action name. Only the envelope is parsed from the reply.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/cancel_order")
    Observable<BaseBean> cancelOrder(@FieldMap Map<String, String> parmar);

    /**
     * Paired with endClass below: both post a form map to the Order controller and read only the
     * envelope. The open-class flow has its own pair, setStartOpenClass and setEndOpenClass, which
     * post to OpenClassOrder paths instead.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/start_class")
    Observable<BaseBean> startClass(@FieldMap Map<String, String> parmar);

    /**
     * Posts to Order/end_class. Nothing in this interface ties it to a prior startClass call; each
     * method is an independent request, and any required order between them is left to callers and
     * the server.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/end_class")
    Observable<BaseBean> endClass(@FieldMap Map<String, String> parmar);

    //    推荐老师
    @FormUrlEncoded
    @POST("index.php/Studentapi/Teacher/recommend_teacher")
    Observable<BaseBean<TeacherRecommedBean>> getTecherRecommed(@FieldMap Map<String, String> parmar);

    //    评价订单
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/order_comment")
    Observable<BaseBean> orderComment(@FieldMap Map<String, String> parmar);

    //    取消取消上课的债券
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/cancel_class")
    Observable<BaseBean> cancel(@FieldMap Map<String, String> parmar);

    /******************************************************************优惠券*********************************************/
    //    可用优惠券
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/get_can_use_coupon")
    Observable<BaseBean<CanUseCouponBean>> getCanUseConpon(@FieldMap Map<String, String> parmar);

    //    支付
    @FormUrlEncoded
    @POST("index.php/Studentapi/Order/buy")
    Observable<BaseBean<PayResultBean>> startPay(@FieldMap Map<String, String> parmar);

    /**************************************************************地址管理*******************************************/
    //    地址列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/Address/index")
    Observable<BaseBean<List<AddressListbean>>> getAddressList(@FieldMap Map<String, String> parmar);

    //    添加地址
    @FormUrlEncoded
    @POST("index.php/Studentapi/Address/add_address")
    Observable<BaseBean> setAddAddress(@FieldMap Map<String, String> parmar);

    //    设置地址为默认
    @FormUrlEncoded
    @POST("index.php/Studentapi/Address/set_default_address")
    Observable<BaseBean> setDefaultAddress(@FieldMap Map<String, String> parmar);

    //    默认地址
    @FormUrlEncoded
    @POST("index.php/Studentapi/Address/default_address")
    Observable<BaseBean<DefaultAddressBean>> getDefaultAddress(@FieldMap Map<String, String> parmar);

    //    删除地址
    @FormUrlEncoded
    @POST("index.php/Studentapi/Address/remove_address")
    Observable<BaseBean> removeAddress(@FieldMap Map<String, String> parmar);

    //    修改地址
    @FormUrlEncoded
    @POST("index.php/Studentapi/Address/edit_address")
    Observable<BaseBean> changeAddress(@FieldMap Map<String, String> parmar);

    /*******************************************团队公开课***********************************************/
    //    现场订单详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/order_detail")
    Observable<BaseBean<OpenClassParticularsBean>> getOpenClassParticulars(@FieldMap Map<String, String> parmar);

    /**
     * Open-class counterpart of startClass: posts to OpenClassOrder/start_open_class rather than
     * Order/start_class, takes the same kind of form map and returns only the envelope.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/start_open_class")
    Observable<BaseBean> setStartOpenClass(@FieldMap Map<String, String> parmar);

    /**
     * Open-class counterpart of endClass, posting to OpenClassOrder/end_open_class. Like
     * setStartOpenClass, it carries no payload type, so success or failure is all a caller learns
     * from the reply.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/end_open_class")
    Observable<BaseBean> setEndOpenClass(@FieldMap Map<String, String> parmar);

    //    课程详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/teacher_detail")
    Observable<BaseBean<TeacherDetailBean>> getTeacherDetail(@FieldMap Map<String, String> parmar);

    //    订单详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/index")
    Observable<BaseBean<OpenClassBean>> getOpenClass(@FieldMap Map<String, String> parmar);

    //    团队公开课的取消订单
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/cancel_order")
    Observable<BaseBean> setCancelOrder(@FieldMap Map<String, String> parmar);

    /**
     * Posts a comment for an open-class order to OpenClassOrder/order_comment. orderComment, by
     * contrast, posts to Order/order_comment. The two method names differ only by the set prefix,
     * so check the path before reusing one for the other kind of order.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/order_comment")
    Observable<BaseBean> setOrderComment(@FieldMap Map<String, String> parmar);

    //    现场留言记录
    @FormUrlEncoded
    @POST("index.php/Studentapi/Class/open_class_leave_message_record")
    Observable<BaseBean<List<LeaveMsgRecordBean>>> getClassLeaveMsgRecord(@FieldMap Map<String, String> parmar);

    /*******************************************现场公开课end************************************************/

    //    推荐老师
    @FormUrlEncoded
    @POST("index.php/Studentapi/Class/range_teacher")
    Observable<BaseBean<List<TeacherRangeBean>>> getRangeTeacher(@FieldMap Map<String, String> parmar);

    //留言列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/Class/leave_message_record")
    Observable<BaseBean<List<LeaveMsgRecordBean>>> getLeaveMsgRecord(@FieldMap Map<String, String> parmar);

    //    小学初中锁班
    @FormUrlEncoded
    @POST("index.php/Studentapi/Class/leave_message")
    Observable<BaseBean> leaveInfo(@FieldMap Map<String, String> parmar);

    //    团队公开课列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/all_order")
    Observable<BaseBean<List<OpenClassListBean>>> getAllOrder(@FieldMap Map<String, String> parmar);

    //    小学初中锁班
    @FormUrlEncoded
    @POST("index.php/Studentapi/Class/open_class_leave_message")
    Observable<BaseBean> ClassleaveInfo(@FieldMap Map<String, String> parmar);

    //    是否为老师
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/check_apply_status")
    Observable<BaseBean<BecommeATeacherBean>> getBecomeAteacherState(@FieldMap Map<String, String> parmar);

    //    申请成为老师
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/apply_teacher")
    Observable<BaseBean> applyTeacher(@FieldMap Map<String, String> parmar);

    //=============================================================
    //    积分商城
    @FormUrlEncoded
    @POST("index.php/Studentapi/Goods/index")
    Observable<BaseBean<CreditsExchangeBean>> getGooods(@FieldMap Map<String, String> parmar);

    //    商品
    @FormUrlEncoded
    @POST("index.php/Studentapi/Goods/goods_list")
    Observable<BaseBean<List<ClassificationDetailsBean>>> getGoodsLists(@FieldMap Map<String, String> parmar);

    //    反馈列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/feedback_list")
    Observable<BaseBean<List<HaveFeedbackBean>>> getHaveFeedback(@FieldMap Map<String, String> parmar);

    //    邀请码
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/get_invitation_code")
    Observable<BaseBean<InvitationBean>> getInvitationCode(@FieldMap Map<String, String> parmar);

    //    检测版本
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/get_version")
    Observable<BaseBean<VersionBean>> upData(@FieldMap Map<String, String> parmar);

    /**
     * Posts a feedback entry to User/feedback and reads back only the envelope. Listing feedback
     * is a separate request, getHaveFeedback on User/feedback_list. A new entry therefore shows up
     * in a list only after that list is fetched again.
     */
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/feedback")
    Observable<BaseBean> upIdea(@FieldMap Map<String, String> parmar);

    //    代金券消息列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/coupon_message_list")
    Observable<BaseBean<List<CouponMessageListBaen>>> getCouponMessageList(@FieldMap Map<String, String> parmar);

    //    消息清除
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/remove_coupon_message")
    Observable<BaseBean> setDelCouponMessage(@FieldMap Map<String, String> parmar);

    //    系统
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/system_message_list")
    Observable<BaseBean<List<SystemMessagesBean>>> getSystemMessage(@FieldMap Map<String, String> parmar);

    //    已读信息
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/read_system_message")
    Observable<BaseBean> setReadSystemMessage(@FieldMap Map<String, String> parmar);

    //    消息清除
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/remove_system_message")
    Observable<BaseBean> setDelSystemMessage(@FieldMap Map<String, String> parmar);

    //    删除系统消息
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/remove_system_message")
    Observable<BaseBean> removeMessage(@FieldMap Map<String, String> parmar);

    //    优惠活动
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/special_offers_list")
    Observable<BaseBean<List<SpecialOffersBean>>> getSpecialOffers(@FieldMap Map<String, String> parmar);

    //    已读活动
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/read_special_offers")
    Observable<BaseBean> setReadSpecialOffers(@FieldMap Map<String, String> parmar);

    //    特惠详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/special_offers_detail")
    Observable<BaseBean<SpecialOffersDetailBean>> getSpecialOffersDetail(@FieldMap Map<String, String> parmar);

    //    获取消息的上个和新消息
    @FormUrlEncoded
    @POST("index.php/Studentapi/User/message_num")
    Observable<BaseBean<MessageNumBean>> getMessageNum(@FieldMap Map<String, String> parmar);

    //    在线客服
    @POST("index.php/Studentapi/User/online_service")
    Observable<BaseBean<OnlineService>> getOnlineService();

    //    商品推荐列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/Goods/goods_recommend")
    Observable<BaseBean<List<GoodsRecommendBean>>> getGoodsRecommend(@FieldMap Map<String, String> parmar);

    //    商品详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/Goods/goods_detail")
    Observable<BaseBean<GoodsDetailBean>> getGoodsDetail(@FieldMap Map<String, String> parmar);

    //    添加购物车
    @FormUrlEncoded
    @POST("index.php/Studentapi/Cart/add_cart")
    Observable<BaseBean> addCart(@FieldMap Map<String, String> parmar);

    //    购物车列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/Cart/index")
    Observable<BaseBean<CartIndexBean>> getMyCart(@FieldMap Map<String, String> parmar);

    //    立即购买
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/buy_now")
    Observable<BaseBean<OrderDownBean>> addBuyNow(@FieldMap Map<String, String> parmar);

    //    下单
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/order_down")
    Observable<BaseBean<OrderDownBean>> setCompleteOrder(@FieldMap Map<String, String> parmar);

    //    支付
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/pay")
    Observable<BaseBean> setPay(@FieldMap Map<String, String> parmar);

    //    商品分类
    @POST("index.php/Studentapi/Goods/goods_cate_list")
    Observable<BaseBean<CateListBean>> getGoodsCateList();

    //    修改购物车物品数量
    @FormUrlEncoded
    @POST("index.php/Studentapi/Cart/set_num")
    Observable<BaseBean> setNum(@FieldMap Map<String, String> parmar);

    //    删除购物车
    @FormUrlEncoded
    @POST("index.php/Studentapi/Cart/remove_cart")
    Observable<BaseBean> removeCart(@FieldMap Map<String, String> parmar);

    //    订单列表
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/index")
    Observable<BaseBean<List<ProductChangeBean>>> getShopOrderList(@FieldMap Map<String, String> parmar);

    //    订单详情
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/order_detail")
    Observable<BaseBean<ProductDetailsBean>> getProductDetails(@FieldMap Map<String, String> parmar);

    //    取消订单
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/cancel_order")
    Observable<BaseBean> cancelProductOrder(@FieldMap Map<String, String> parmar);

    //    完成订单
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/complete_order")
    Observable<BaseBean<String>> completeOrder(@FieldMap Map<String, String> parmar);

    //    获取支付信息
    @FormUrlEncoded
    @POST("index.php/Studentapi/ShopOrder/get_pay_info")
    Observable<BaseBean<PlayInfoBean>> getPayInfo(@FieldMap Map<String, String> parmar);

    //    查询商品物流情况
    @POST("index.php/Studentapi/ShopOrder/express_detail")
    @FormUrlEncoded
    Observable<logisticInfoBean> queryExpress(@FieldMap HashMap<String, String> parmar);

    //现场公开课抢订单
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/add_enroll_queue")
    Observable<BaseBean<OcsIdBean>> addEnrollQueue(@FieldMap Map<String, String> parmar);

    //报名详情页面
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/enroll_detail")
    Observable<BaseBean<EnrollDetailBean>> getEnrollDetail(@FieldMap Map<String, String> parmar);

    //    专属优惠券信息
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/get_can_use_coupon")
    Observable<BaseBean<CanUseCouponBean>> getOpenCanUseConpon(@FieldMap Map<String, String> parmar);

    //    支付
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/buy")
    Observable<BaseBean<PayResultBean>> startPayTow(@FieldMap Map<String, String> parmar);

    //    筛选的历史订单
    @FormUrlEncoded
    @POST("index.php/Studentapi/OpenClassOrder/history_order")
    Observable<BaseBean<ClassHistoryOrderBean>> getClassHistoryOrder(@FieldMap Map<String, String> parmar);
}
