// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/** Weibo returns here after a share (_weibo_resp_errcode 0 = shared); the outcome goes to the pending share. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onActivityResult(UMShareAPI.REQUEST_SHARE, getIntent().getIntExtra("_weibo_resp_errcode", 1) == 0 ? RESULT_OK : RESULT_CANCELED, getIntent());
        finish();
    }
}
