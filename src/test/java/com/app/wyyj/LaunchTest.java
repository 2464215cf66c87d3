package com.app.wyyj;

import android.content.Intent;

import com.app.wyyj.activity.LeadActivity;
import com.app.wyyj.activity.LoginActivity;
import com.app.wyyj.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    /** The host starts the manifest's launcher; on a first run its button leads to login, and later starts skip it. */
    @Test
    public void firstRunLeadsToLogin() {
        Intent launch = ctx().getPackageManager().getLaunchIntentForPackage(ctx().getPackageName());
        assertEquals(LeadActivity.class.getName(), launch.getComponent().getClassName());
        LeadActivity lead = start(LeadActivity.class, launch);
        lead.findViewById(R.id.iv_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(lead).getComponent().getClassName());
        assertTrue(lead.isFinishing());

        LeadActivity again = start(LeadActivity.class);
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /** A stored session (quit "false" and a user) opens the main screen; after logging out, login. */
    @Test
    public void storedSessionOpensMain() {
        login();
        assertEquals(MainActivity.class.getName(), next(start(LeadActivity.class)).getComponent().getClassName());
        com.app.wyyj.utils.SPUtils.put(ctx(), "quit", "true");
        assertEquals(LoginActivity.class.getName(), next(start(LeadActivity.class)).getComponent().getClassName());
    }
}
