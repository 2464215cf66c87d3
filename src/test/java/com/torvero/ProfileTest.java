/*
 * Covers two guest screens. `needLogin` on the fake server makes the chat show an account-login
 * overlay. The overlay checks for an empty account, then for an empty password, then rejects a
 * wrong password. A correct login hides it, records a custid and skips it on the next open. The
 * agent profile, reached from the chat's settings button, shows the agent's fields. Call leads
 * through a dialog to a dial intent, and saving writes a contact once but not twice. For an agent
 * with an empty number, both call and save refuse.
 */
package com.torvero;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.torvero.android.yst.ui.chat.chatcs.CallPhoneDialog;
import com.torvero.android.yst.ui.users.ActivityUserInfo;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The securities-account login overlay, the agent's profile. */
public class ProfileTest extends SdkTest {

    @Test
    public void accountLoginOverlay() {
        // Must be set before `startSdk()` for the overlay to appear.
        sdk.needLogin = true;
        startSdk();
        Activity chat = openService();
        assertTrue(find(chat, "yst_chat_container_login").isShown());
        click(chat, "yst_btn_login");
        // The account is checked before the password, so each empty field gives its own toast in
        // turn.
        assertEquals("请输入资金账号", toast());
        type(chat, "yst_login_user", "10001234");
        click(chat, "yst_btn_login");
        assertEquals("请输入密码", toast());
        type(chat, "yst_login_pwd", "654321");
        click(chat, "yst_btn_login");
        waitFor(() -> "登陆失败!".equals(toast()));
        // A failed login leaves the overlay up, so the same fields can be retried.
        assertTrue(find(chat, "yst_chat_container_login").isShown());
        type(chat, "yst_login_pwd", "123456");
        click(chat, "yst_btn_login");
        waitFor(() -> !find(chat, "yst_chat_container_login").isShown());
        // A successful login stores the custid the server issued for the account.
        assertEquals("880001", sdk.custids.values().iterator().next());
        assertFalse("logged in now: no overlay next time", find(openService(), "yst_chat_container_login").isShown());
    }

    @Test
    public void agentProfileCallAndSaveToContacts() {
        startSdk();
        Activity chat = openService();
        click(chat, "yst_btn_setting");
        Intent i = shadowOf(chat).getNextStartedActivity();
        // The profile is opened for the chat's agent through the "no" extra.
        assertEquals("kefu1", i.getStringExtra("no"));
        Activity info = launch(i);
        assertTrue(info instanceof ActivityUserInfo);
        // Waits on the QQ field because the profile is filled in after the screen opens; the other
        // fields are checked once it has appeared.
        waitFor(() -> text(info, "yst_txt_qq").equals("QQ:    10000"));
        assertEquals("小王", text(info, "yst_txt_name"));
        assertEquals("售前客服", text(info, "yst_txt_job"));
        assertEquals("电话: 400800120", text(info, "yst_txt_tell"));
        assertEquals("邮箱: kefu1@helpdesk.example", text(info, "yst_txt_email"));

        click(info, "yst_btn_call");
        Activity dialog = launch(shadowOf(info).getNextStartedActivity());
        assertTrue(dialog instanceof CallPhoneDialog);
        click(dialog, "yst_btn_call");
        Intent dial = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400800120", dial.getDataString());

        click(info, "yst_txt_saveto");
        waitFor(() -> "保存成功!".equals(toast()));
        // One save writes three batched contact operations.
        assertEquals(3, shadowOf(ctx().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
        RoboCursor saved = new RoboCursor();
        // A phone-number cursor that returns the same number makes the second save report the
        // number as already saved.
        saved.setResults(new Object[][]{{"400800120"}});
        shadowOf(ctx().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, saved);
        click(info, "yst_txt_saveto");
        waitFor(() -> "已经保存过该号码!".equals(toast()));

        // an agent without a number
        sdk.agent("kefu2").put("tell", "");
        Activity other = launch(new Intent(ctx(), ActivityUserInfo.class).putExtra("no", "kefu2").putExtra("isServiceUsers", "1"));
        waitFor(() -> text(other, "yst_txt_name").equals("小李"));
        click(other, "yst_btn_call");
        // With an empty number, call and save both stop at the same toast.
        assertEquals("号码不能为空", toast());
        click(other, "yst_txt_saveto");
        assertEquals("号码不能为空", toast());
    }
}
