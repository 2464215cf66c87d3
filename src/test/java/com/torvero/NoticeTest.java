/*
 * Starts the SDK's network service directly and waits for its XMPP login before testing two notice
 * paths. A reminder call launches the tips activity with its kind extra and the new-task flag, and
 * it also logs a "remind" event on the fake server. An agent message shows only as a chat row
 * while the chat is in front. Once the chat is paused and stopped, the same kind of message posts
 * a notification titled with the agent's name, and tapping it reopens the chat with that agent.
 */
package com.torvero;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.android.yst.ui.tips.ActivityTips;
import com.torvero.yst.listener.TipsListener;
import com.torvero.yst.service.Yst_NetworkChangeService;
import com.torvero.yst.xmpp.XmppLogin;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices registered by the SDK's network service (a process where the SDK's service starts it). */
public class NoticeTest extends SdkTest {

    @Test
    public void reminderOpensTipsAndAMessageWhileTheChatIsAwayPostsANotification() throws Exception {
        // `startCommand(0, 1)` passes no flags and start ID 1.
        Robolectric.buildService(Yst_NetworkChangeService.class).create().startCommand(0, 1);
        // Everything below depends on the XMPP login, so the test waits for it first.
        waitFor(() -> XmppLogin.getInstance(ctx()).hasLogin());
        Application app = (Application) ctx();

        TipsListener.showActivityNotiTips("新课程上线，快来看看", "", "2");
        Intent tips = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityTips.class.getName(), tips.getComponent().getClassName());
        assertEquals("2", tips.getStringExtra("kind"));
        // The activity is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((tips.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("新课程上线，快来看看", text(launch(tips), "yst_title"));
        waitFor(() -> sdk.events.stream().anyMatch(e -> "remind".equals(e.get("tableType"))));

        XMPPConnection[] kefu1 = new XMPPConnection[1];
        agent("kefu1", kefu1);
        ActivityController<ActivityChat> chat = Robolectric.buildActivity(ActivityChat.class, openServiceIntent()).setup();
        settle();
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        say(kefu1[0], null, "还在吗？");
        waitFor(() -> last(chat.get()).equals("<还在吗？"));
        assertEquals("no notice while the chat is in front", 0, shadowOf(nm).getAllNotifications().size());

        // Pausing and stopping puts the chat in the background, which is what allows the next
        // message to post a notification.
        chat.pause().stop();
        say(kefu1[0], null, "优惠券已发到您的账户");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals("小王", shadowOf(all.get(0)).getContentTitle().toString());
        assertEquals("小王 发来消息:优惠券已发到您的账户", shadowOf(all.get(0)).getContentText().toString());
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityChat.class.getName(), open.getComponent().getClassName());
        // The notice's intent names the sending agent in the "no" extra, the same key the chat
        // screen is opened with elsewhere.
        assertEquals("kefu1", open.getStringExtra("no"));
    }
}
