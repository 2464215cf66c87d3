/*
 * Covers the invitation screens for a signed-in user who has one invitee with one order. The code
 * shown comes from the server. Sharing by WeChat needs that package installed and ends in a send
 * intent whose result triggers a toast. The records list opens an invitee's detail, and an empty
 * list shows the error text instead.
 */
package com.app.wyyj.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invitation code, sharing it, the invitees and one invitee's detail. */
public class InvitationTest extends AccountBase {

    @Test
    public void codeShareRecordsAndDetail() {
        Map<String, Object> me = login();
        Map<String, Object> friend = account("13600000001", "abc123");
        // The friend links to this user through "inviter", and their single order yields the "1张"
        // count checked in the detail.
        friend.put("inviter", me.get("id"));
        order(friend, 200);
        InvitationActivity a = open(InvitationActivity.class);
        // The code arrives with a server reply, so the test waits until the field is filled.
        waitFor(() -> !text(a, R.id.tv_code).isEmpty());
        assertEquals(me.get("invitation_code"), text(a, R.id.tv_code));

        click(a, R.id.tv_tell);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        // Without the package installed, sharing ends in a toast and starts nothing.
        assertEquals("请先安装微信才可进行分享哟", toast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installing a PackageInfo with that package name is enough for the installed-package
        // check to pass.
        shadowOf(a.getPackageManager()).installPackage(wx);
        click(a, R.id.tv_tell);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        Intent send = next(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(me.get("invitation_code"))));
        // Returning RESULT_OK for the send intent produces the success toast.
        shadowOf(a).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("微信分享成功啦", toast());

        click(a, R.id.tv_title2);
        InvitedToRecordActivity list = follow(InvitedToRecordActivity.class, a);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_invited_to_record);
        // rows leaves out XRecyclerView's header and footer, so 1 means exactly the one invitee.
        waitFor(() -> rows(rv) == 1);
        row(rv, 0).performClick();
        InvitationDetailsActivity d = follow(InvitationDetailsActivity.class, list);
        assertEquals(friend.get("nickname"), text(d, R.id.tv_name));
        assertEquals("1张", text(d, R.id.tv_number));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_time3).getVisibility());
    }

    @Test
    public void noInviteesShowsTheEmptyText() {
        login();
        InvitedToRecordActivity list = open(InvitedToRecordActivity.class);
        // With no invitees, the error text shows and the list is hidden.
        waitFor(() -> list.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.rv_invited_to_record).getVisibility());
    }
}
