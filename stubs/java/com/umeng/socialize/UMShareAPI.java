// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Holds the share waiting for its client app; the activity's result finishes it. */
public class UMShareAPI {
    public static final int REQUEST_SHARE = 10103;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void await(SHARE_MEDIA platform, UMShareListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || platform == null) return;
        SHARE_MEDIA p = platform;
        UMShareListener l = listener;
        platform = null;
        listener = null;
        if (l == null) return;
        if (resultCode == Activity.RESULT_OK) l.onResult(p);
        else l.onCancel(p);
    }
}
