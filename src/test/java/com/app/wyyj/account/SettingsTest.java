/*
 * Covers the settings screen against the stub server: the version label and cache size, both
 * outcomes of the update check, clearing the cache with a confirmation, and the rows that open
 * other screens. It also checks the password screen reached from settings against the one opened
 * directly, and that logging out leads to login, even on the next start.
 */
package com.app.wyyj.account;

import android.content.Intent;
import android.widget.EditText;

import com.app.wyyj.R;
import com.app.wyyj.activity.*;
import com.app.wyyj.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings rows, update check, cache, change password with the phone fixed, logging out. */
public class SettingsTest extends AccountBase {

    @Test
    public void versionUpdateCacheAndRows() {
        login();
        SetActivity s = open(SetActivity.class);
        assertEquals("V1.0", text(s, R.id.tv_versions));
        assertTrue(text(s, R.id.tv_siz).endsWith("B"));
        click(s, R.id.ll_update);
        // The stub's latest version is newer than the installed V1.0, so there is a toast and an
        // ACTION_VIEW intent for the package URL.
        toastIs("发现新版本V1.1.0");
        Intent view = next(s);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://203.0.113.10/Uploads/app/wyyj_1.1.0.apk", view.getDataString());
        // When the latest version equals the installed one, no intent is started. next() has
        // already consumed the earlier intent, so the queue must be empty.
        AccountApi.of(server).latest = "1.0";
        click(s, R.id.ll_update);
        toastIs("已是最新版本");
        assertNull(shadowOf(s).getNextStartedActivity());

        click(s, R.id.ll_clear);
        // Clearing runs only after the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("清除缓存成功", toast());
        click(s, R.id.ll_change_phone);
        started(ChangePhoneActivity.class, s);
        click(s, R.id.ll_setMap);
        started(SetMapActivity.class, s);
    }

    @Test
    public void changePasswordFixesThePhoneOnlyOnce() {
        login();
        SetActivity s = open(SetActivity.class);
        click(s, R.id.ll_change_password);
        ForgotActivity f = follow(ForgotActivity.class, s);
        assertEquals("修改密码", text(f, R.id.tv_title));
        EditText phone = (EditText) f.findViewById(R.id.edt_phoneNum);
        // Reached from settings, the phone field is prefilled with the logged-in user's number and
        // locked.
        assertEquals("13800138000", phone.getText().toString());
        assertFalse(phone.isEnabled());
        // Opened with no extras, the same screen uses the recovery title and leaves the phone
        // field editable.
        ForgotActivity fromLogin = open(ForgotActivity.class);
        assertEquals("找回密码", text(fromLogin, R.id.tv_title));
        assertTrue(fromLogin.findViewById(R.id.edt_phoneNum).isEnabled());
    }

    @Test
    public void logOutGoesToLoginAndTheNextStartToo() {
        login();
        SetActivity s = open(SetActivity.class);
        click(s, R.id.tv_quit);
        Intent i = next(s);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        // Logging out clears the task, so back cannot return to the logged-in screens.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("true", SPUtils.get(ctx(), "quit", ""));
        // The stored "quit" flag makes a fresh LeadActivity go straight to login.
        started(LoginActivity.class, open(com.app.wyyj.activity.LeadActivity.class));
    }
}
