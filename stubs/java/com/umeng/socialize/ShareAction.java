// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/** Shares through the platform's client app; without it installed the share fails with "没有安装应用". */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(platform.clientPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) listener.onError(platform, new Throwable("错误码：2008 错误信息：没有安装应用"));
            return;
        }
        if (web == null) {
            if (listener != null) listener.onError(platform, new Throwable("错误码：2004 错误信息：分享内容为空"));
            return;
        }
        UMShareAPI.get(activity).await(platform, listener);
        // This stub hands plain text to the client app with ACTION_SEND, whereas the SDK shares
        // the web page as a link through the platform's own API.
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(platform.clientPackage)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, web.toShareText()), UMShareAPI.REQUEST_SHARE);
    }
}
