/*
 * Shows one special-offer detail and lets the user share it to social platforms through the Umeng
 * share SDK. init reads the offer id from the intent. When the isRead extra is "0", it first marks
 * the offer read via setRead, which then calls getData; otherwise getData runs directly. getData
 * stores the response, and setData fills in the image, title, time and HTML body and builds the
 * UMWeb share payload. The share sheet's buttons send that payload, umShareListener reports the
 * outcome, and onActivityResult forwards results to the SDK.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.SpecialOffersDetailBean;
import com.app.wyyj.utils.HtmlFormat;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.utils.UrlUtils;
import com.app.wyyj.view.ShareBottom;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//优惠详情
public class OfferDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.wb_viwe)
    WebView wbViwe;
    /**
     * Offer id taken from the launching intent and sent as special_id in both the mark-read and
     * detail requests.
     */
    private String id;
    private SpecialOffersDetailBean specialOffersDetailBean;
    /**
     * Share payload. It is assigned only in setData, after a successful detail load.
     */
    private UMWeb web;
    /**
     * Bottom sheet of share targets, created once in init and shown when the share icon is tapped.
     */
    private ShareBottom shareBottom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("详情");
        id = getIntent().getStringExtra("id");
        // The isRead extra is compared as a string, and any value other than "0" skips the
        // mark-read request.
        if (getIntent().getStringExtra("isRead").equals("0")) {
            setRead();
        } else {
            getData();
        }
        // Every share option sends the same web payload to a different platform, chosen by the id
        // of the clicked view.
        shareBottom = new ShareBottom(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_weixin:
                        new ShareAction(OfferDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.ll_weixinpy:
                        new ShareAction(OfferDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.ll_qq:
                        new ShareAction(OfferDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.ll_weibo:
                        new ShareAction(OfferDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                }
            }

        });

    }

    /**
     * Opens the progress dialog that getData later dismisses. The mark-read result is not
     * inspected: both branches go on to getData, so the detail loads whether or not marking
     * succeeded, and a transport error also goes on to getData.
     */
    private void setRead() {
        showProgressDialog("正在获详情");
        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(this, "id", "").toString());
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("special_id", id);
        RetrofitClient.getInstance().getApiService().setReadSpecialOffers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        if (baseBean.getState() == 1) {
                            getData();
                        } else {
                            getData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        getData();
                    }
                });
    }

    /**
     * Fetches the offer detail. On state 1 it keeps the bean and renders it; otherwise it toasts
     * the server message. The dialog is dismissed on every outcome, including one opened by
     * setRead.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", SPUtils.get(this, "id", "").toString());
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("special_id", id);
        RetrofitClient.getInstance().getApiService().getSpecialOffersDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<SpecialOffersDetailBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<SpecialOffersDetailBean> specialOffersDetailBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        if (specialOffersDetailBeanBaseBean.getState() == 1) {
                            specialOffersDetailBean = specialOffersDetailBeanBaseBean.getData();
                            setData();
                        } else {
                            ToastUtil.showShort(OfferDetailsActivity.this, specialOffersDetailBeanBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }

    private void setData() {
        // The share link points at jump_url, with the offer title, the picture as thumbnail and a
        // fixed description.
        web = new UMWeb(specialOffersDetailBean.getJump_url());
        web.setTitle(specialOffersDetailBean.getTitle());
        UMImage image = new UMImage(this, UrlUtils.ImageUrl(specialOffersDetailBean.getPicture()));
        web.setThumb(image);
        web.setDescription("点击查看优惠活动详情");
        // Glide shows the fallback mipmap if the image fails to load, and caches the source data
        // on disk.
        Glide.with(mContext).load(UrlUtils.ImageUrl(specialOffersDetailBean.getPicture())).centerCrop().error(R.mipmap.del_image_tow_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivImage);
        tvName.setText(specialOffersDetailBean.getTitle());
        // create_time is treated as a Unix timestamp in seconds; see getTime.
        tvTime.setText(getTime(specialOffersDetailBean.getCreate_time()));
        // The body is passed through HtmlFormat.getNewContent and loaded as an inline UTF-8 HTML
        // string with no base URL.
        wbViwe.loadDataWithBaseURL(null, HtmlFormat.getNewContent(specialOffersDetailBean.getContent()), "text/html", "utf-8", null);
    }

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                if (web == null) {
                    break;
                }
                shareBottom.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the share SDK can finish flows that ran in the platform
        // apps and then call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each callback maps the platform to a display name by a substring of its name. Anything
     * containing WEI (WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE) counts as WeChat, SINA as Weibo, and
     * every other platform falls back to QQ.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        //分享成功的回调
        @Override
        public void onResult(SHARE_MEDIA platform) {
            String plat = "";
            Log.d("plat", "platform" + platform);
            if (platform.toString().indexOf("WEI") != -1) {
                plat = "微信";
            } else if (platform.toString().indexOf("SINA") != -1) {
                plat = "微博";
            } else {
                plat = "QQ";
            }
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            // WEIXIN_FAVORITE is a save rather than a share, so it gets a saved-successfully toast
            // instead.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(OfferDetailsActivity.this, plat + "收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OfferDetailsActivity.this, plat + "分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        //分享失败的回调
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String plat = "";
            if (platform.toString().indexOf("WEI") != -1) {
                plat = "微信";
            } else if (platform.toString().indexOf("SINA") != -1) {
                plat = "微博";
            } else {
                plat = "QQ";
            }
            // A message containing 没有安装 (not installed) prompts the user to install the platform
            // app. Any other error, or a null throwable, gives a generic failure toast.
            if (t != null) {
                if (t.getMessage().indexOf("没有安装") != -1) {
                    Toast.makeText(OfferDetailsActivity.this, "请先安装" + plat + "才可进行分享哟", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OfferDetailsActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(OfferDetailsActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        //分享取消的回调
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String plat = "";
            if (platform.toString().indexOf("WEI") != -1) {
                plat = "微信";
            } else if (platform.toString().indexOf("SINA") != -1) {
                plat = "微博";
            } else {
                plat = "QQ";
            }
            Toast.makeText(OfferDetailsActivity.this, plat + "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 时间戳转字符串
     */
    public static String getTime(String timeStamp) {
        // The input is seconds since the epoch, scaled to milliseconds for Date; for example,
        // "1500000000" becomes 1500000000000L. A non-numeric string makes Long.valueOf throw
        // NumberFormatException.
        long time = Long.valueOf(timeStamp) * 1000;
        // Formats month and day followed by a 24-hour time in the device's default time zone and
        // locale; the year is omitted.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日    HH:mm");
        Date date = new Date(time);
        return sdf.format(date);
    }
}
