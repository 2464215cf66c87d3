/*
 * Declares a class in the app package whose behavior comes wholly from WBShareCallBackActivity.
 */
package com.app.wyyj;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
