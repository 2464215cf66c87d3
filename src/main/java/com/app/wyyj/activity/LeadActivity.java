/*
 * Shows a single lead screen whose button stores a value under the lead key in SPUtils and then
 * moves on to the login screen.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.MyApplication;
import com.app.wyyj.R;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.utils.SPUtils;

public class LeadActivity extends MyBaseActivity {
    @BindView(R.id.iv_btn)
    ImageView ivBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the first run the stored session picks the screen: main when still signed in.
        if (!SPUtils.get(this, "lead", "").toString().isEmpty()) {
            boolean signedIn = "false".equals(SPUtils.get(this, "quit", "")) && MyApplication.user != null;
            startActivity(new Intent(this, signedIn ? MainActivity.class : LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_lead);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lead key is written before LoginActivity starts, so the stored value is in
                // place when the next screen runs. finish then removes this screen so back does
                // not return to it.
                SPUtils.put(LeadActivity.this, "lead", "sss");
                startActivity(new Intent(LeadActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
