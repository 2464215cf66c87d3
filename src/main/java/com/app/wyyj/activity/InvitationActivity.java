/*
 * Fetches the signed-in user's invitation code, shows it, and lets the user share an invitation
 * web page from a bottom sheet of social platforms. init shows a progress dialog, starts the
 * request and builds the ShareBottom, where each row click starts a ShareAction with the shared
 * web field. The request callback fills web with the link, title, icon thumbnail and description
 * from the server, so sharing depends on that response having succeeded first. Share outcomes come
 * back through umShareListener as toasts. onActivityResult passes activity results on to
 * UMShareAPI so those callbacks can fire.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.InvitationBean;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.ShareBottom;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class InvitationActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_tell)
    TextView tvTell;

    private ShareBottom shareBottom;
    /**
     * Holds the data from the last successful response. It is assigned in the request callback.
     */
    private InvitationBean invitationBean;
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("邀请好友");
        tvTitle2.setText("邀请记录");
        // The dialog opened here is shown again inside getInvitaion. Both request consumers close
        // it.
        showProgressDialog("正在获取数据");
        getInvitaion();
        // Each clickable row in the sheet maps to one SHARE_MEDIA target. All four send the same
        // web object and report through umShareListener. Any other view id does nothing.
        shareBottom = new ShareBottom(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (web == null) {
                    ToastUtil.showShort(InvitationActivity.this, "分享失败啦");
                    return;
                }
                switch (view.getId()) {
                    case R.id.ll_weixin:
                        new ShareAction(InvitationActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.ll_weixinpy:
                        new ShareAction(InvitationActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.ll_qq:
                        new ShareAction(InvitationActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.ll_weibo:
                        new ShareAction(InvitationActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .withMedia(web)
                                .setCallback(umShareListener).share();
                        break;

                }
            }
        });
    }

    /**
     * Sends the id and token stored in SPUtils, as empty strings when absent, and handles the
     * reply on the main thread because the reply touches views and dialogs.
     */
    private void getInvitaion() {
        showProgressDialog("正在获取邀请码...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        // subscribeOn io moves the network call off the UI thread. observeOn mainThread brings the
        // result back so the consumers below can update views.
        disposable = RetrofitClient.getInstance()
                .getApiService()
                .getInvitationCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<InvitationBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<InvitationBean> initationBeanBaseBean) throws Exception {
                        dismissProgressDialog();
                        // A state of 1 means success: the reply's data builds the UMWeb used by
                        // every share button and fills in the code text. Any other state shows the
                        // server's msg as a toast and leaves web and tvCode unchanged.
                        if (initationBeanBaseBean.getState() == 1) {
                            invitationBean = initationBeanBaseBean.getData();
                            web = new UMWeb(initationBeanBaseBean.getData().getJump_url());
                            web.setTitle(initationBeanBaseBean.getData().getTitle());
                            UMImage thumb = new UMImage(InvitationActivity.this, initationBeanBaseBean.getData().getIcon());
                            web.setThumb(thumb);
                            web.setDescription(initationBeanBaseBean.getData().getDescription()); //分享文字
                            tvCode.setText(initationBeanBaseBean.getData().getInvitation_code().toString());
                        } else {
                            ToastUtil.showShort(InvitationActivity.this, initationBeanBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@android.support.annotation.NonNull Throwable throwable) throws Exception {
                        // A failed request only closes the progress dialog. No message is shown
                        // and tvCode keeps its layout text.
                        dismissProgressDialog();
                    }
                });


    }


    /**
     * The back arrow closes the screen, the tell label opens the share sheet, and the second title
     * opens the invited-users record list.
     */
    @OnClick({R.id.iv_back, R.id.tv_tell, R.id.tv_title2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tell:
                shareBottom.show();
                break;
            case R.id.tv_title2:
                startActivity(new Intent(this, InvitedToRecordActivity.class));
                break;
        }
    }

    /**
     * Built in the request callback and shared by all four share actions. It stays null until a
     * reply with state 1 arrives.
     */
    private UMWeb web;
    /**
     * Reports share outcomes as toasts. Each callback picks a platform label from the enum's text.
     * Any platform whose text contains WEI (WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE) gets the first
     * label, one containing SINA gets the second, and every other platform falls to the QQ label.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            String name = null;
            Log.d("plat", "platform" + platform);

            if (platform.toString().indexOf("WEI") != -1) {
                name = "微信";
            } else if (platform.toString().indexOf("SINA") != -1) {
                name = "微博";
            } else {
                name = "QQ";
            }
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            // Only the WEIXIN_FAVORITE target shows the saved-to-favourites toast. Every other
            // platform, including the other WEI targets, shows the share-success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(InvitationActivity.this, name + "收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InvitationActivity.this, name + "分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String name = null;
            if (platform.toString().indexOf("WEI") != -1) {
                name = "微信";
            } else if (platform.toString().indexOf("SINA") != -1) {
                name = "微博";
            } else {
                name = "QQ";
            }
            // When the error's message contains the not-installed phrase, the toast asks the user
            // to install that platform's app first. Any other error, or a null throwable, shows
            // the generic share-failed toast.
            if (t != null) {
                if (t.getMessage().indexOf("没有安装") != -1) {
                    Toast.makeText(InvitationActivity.this, "请先安装" + name + "才可进行分享哟", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InvitationActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(InvitationActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String name = null;
            if (platform.toString().indexOf("WEI") != -1) {
                name = "微信";
            } else if (platform.toString().indexOf("SINA") != -1) {
                name = "微博";
            } else {
                name = "QQ";
            }
            // Cancelling on any platform shows its label followed by the share-cancelled text.
            Toast.makeText(InvitationActivity.this, name + "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK receive what comes back from platform screens
        // it launched, so it can finish the share and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
