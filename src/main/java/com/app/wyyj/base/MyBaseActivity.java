package com.app.wyyj.base;

import com.app.wyyj.activity.BaseActivity;

/**
 * The same base under the name the shop and message screens use.
 */
public class MyBaseActivity extends BaseActivity {
}
