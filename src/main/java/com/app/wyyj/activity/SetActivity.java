/*
 * Runs the settings screen. It shows the app version and the image-cache size, and routes each row
 * tap to another screen, an update check, a cache-clear prompt or logout. The cache is not cleared
 * on the tap itself; the activity stays registered on the default EventBus from onCreate to
 * onDestroy and clears the cache when a FirstEvent is delivered. The update check asks the server
 * with the installed version name and, when told to update, opens the returned download URL in
 * another app.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.VersionBean;
import com.app.wyyj.utils.FirstEvent;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.utils.glide.GlideCatchUtil;
import com.app.wyyj.view.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetActivity extends MyBaseActivity {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so they are null until then.
     */
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_change_phone)
    LinearLayout llChangePhone;
    @BindView(R.id.ll_change_password)
    LinearLayout llChangePassword;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.tv_versions)
    TextView tvVersions;
    @BindView(R.id.tv_quit)
    TextView tvQuit;
    @BindView(R.id.tv_siz)
    TextView tvSiz;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Registering here and unregistering in onDestroy means FirstEvent deliveries reach this
        // screen only while it exists; events posted after destruction are not seen.
        EventBus.getDefault().register(this);
        // Binding has to come after setContentView, because ButterKnife looks the ids up in the
        // inflated layout.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("设置");
        try {
            // The version read is wrapped so that a failure leaves the label with its layout text
            // instead of ending onCreate early.
            tvVersions.setText("V" + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows whatever size text GlideCatchUtil returns; the same call is repeated after a
        // successful clean so the label tracks the new size.
        tvSiz.setText(GlideCatchUtil.getInstance().getCacheSize());
    }

    @OnClick({R.id.iv_back, R.id.ll_change_phone, R.id.ll_change_password, R.id.ll_setMap, R.id.ll_update, R.id.ll_clear, R.id.tv_quit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.ll_change_phone:
                //修改手机号
                startActivity(new Intent(SetActivity.this, ChangePhoneActivity.class));
                break;
            // The string is posted as sticky, so ForgotActivity still receives it when it
            // registers after it starts, even though the post happens first.
            case R.id.ll_change_password:
                //修改密码
                EventBus.getDefault().postSticky("修改密码");
                startActivity(new Intent(SetActivity.this, ForgotActivity.class));
                break;
            case R.id.ll_setMap:
                //选择地图
                startActivity(new Intent(SetActivity.this, SetMapActivity.class));
                break;
            // Starts the network check; the result only shows up later as a toast, or as a browser
            // launch.
            case R.id.ll_update:
                //检查更新
                upData();
                break;
            // Only asks for confirmation here; the cleaning itself runs in onEventMainThread when
            // a FirstEvent arrives.
            case R.id.ll_clear:
                //清理缓存
                CustomDialog dialog = new CustomDialog(SetActivity.this, R.style.mystyle, R.layout.customdialog, "提示", "是否清理缓存？");
                dialog.show();
                break;
            case R.id.tv_quit:
                //退出登录
                SPUtils.put(this, "quit", "true");
                // The "quit" flag is stored first so it is already saved when the login screen
                // starts. CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                // Back cannot return to this one.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends type "2" and the current version name. The response is handled on the main thread
     * because it touches toasts and may start an activity.
     */
    private void upData() {
        ToastUtil.showShort(this, "正在获取版本信息...");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("version", getVersionName());
        disposables.add(RetrofitClient.getInstance().getApiService().upData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<VersionBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<VersionBean> versionBean) throws Exception {
                        ToastUtil.showShort(SetActivity.this, versionBean.getMsg());
                        // The server message is always toasted first. A download is opened only
                        // when state is 1 and update_status is 2, so a state of 1 with any other
                        // status just shows the message.
                        if (versionBean.getState() == 1 && versionBean.getData().getUpdate_status() == 2) {
                            //需要更新程序
                            downloadAPK(String.valueOf(versionBean.getData().getApp_down_url()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The error path only dismisses the progress dialog and logs; nothing is
                        // shown to the user besides the toast from the start of the check.
                        dismissProgressDialog();
                        L.e("后台数据异常 throwable = " + throwable.getMessage());
                    }
                }));
    }

    /**
     * Hands the URL to whatever app handles a browsable VIEW intent; this class does not download
     * anything itself.
     */
    private void downloadAPK(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Reads versionName from this package's own PackageInfo with no extra flags. Both the label in
     * init and the update request use it.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Runs on the main thread because it updates tvSiz. When cleanCatchDisk reports false, the old
     * size text stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent firstEvent) {
        if (GlideCatchUtil.getInstance().cleanCatchDisk()) {
            ToastUtil.showShort(this, "清除缓存成功");
            tvSiz.setText(GlideCatchUtil.getInstance().getCacheSize());
        } else {
            ToastUtil.showShort(this, "清除缓存失败");
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
