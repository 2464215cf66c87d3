/*
 * Drives the human-agent chat screen end to end. The SDK is started and an agent account logs in;
 * then the service chat opens, and each test types, taps and dispatches touches on its views. Each
 * test checks both the rows the guest sees and the messages that land in the agent's inbound
 * queue. The `kefu1` holder and the `in` queue are set once per test, by `chatWithKefu1` or
 * directly, and are read by every later step of that test. Tests that need another agent or a
 * quiet desk build their own connection holder. Private helpers read the state label of list rows
 * straight from the list adapter.
 */
package com.torvero;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvero.android.yst.ui.chat.ActivityChat;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The human chat. */
public class ChatTest extends SdkTest {
    /**
     * One-slot array used as an out-parameter: `agent(...)` puts the agent's connection in slot 0,
     * which `say(kefu1[0], ...)` then sends through.
     */
    private final XMPPConnection[] kefu1 = new XMPPConnection[1];
    /**
     * Messages that reach the agent under test, consumed by `next(in, fragment)`; reassigned by
     * each test that logs an agent in.
     */
    private LinkedBlockingQueue<Message> in;

    /**
     * The order is needed: SDK first, then the agent login, then the chat. It returns only after
     * the agent has received the newChat for this device, so callers start inside an open session.
     */
    private Activity chatWithKefu1() throws Exception {
        startSdk();
        in = agent("kefu1", kefu1);
        Activity chat = openService();
        // Takes the first registered device's `openfireId` and expects it as the `vID` in the
        // newChat the agent receives.
        next(in, "\"vID\":\"" + sdk.devices.values().iterator().next().get("openfireId")); // newChat
        return chat;
    }

    private static TextView lastState(Activity chat) {
        ListView lv = (ListView) find(chat, "yst_listView");
        // Reads the row just above the footer, so with 6 adapter items it reads position 4, the
        // newest message.
        View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 2, null, lv); // the queue footer is last
        return row.findViewById(id(chat, "yst_txt_state_right"));
    }

    private static String state(Activity chat) {
        TextView t = lastState(chat);
        // A hidden label reads as "", which the tests treat as sent and acknowledged.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** Texts the user sees as still sending ("发送中") or failed ("重发"). */
    private static List<String> pending(Activity chat) {
        ListView lv = (ListView) find(chat, "yst_listView");
        List<String> out = new ArrayList<>();
        // Walks every adapter position, the footer included; rows without the state view, or with
        // a visible but empty label, are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView t = row == null ? null : row.findViewById(id(chat, "yst_txt_state_right"));
            if (t != null && t.getVisibility() == View.VISIBLE && t.length() > 0) out.add(t.getText().toString());
        }
        return out;
    }

    private static String deskReply(String text) {
        // Rows from `rows`/`last` carry "<" for incoming and ">" for outgoing, so this is the
        // desk's automatic echo as shown on the guest side.
        return "<您的消息“" + text + "”已收到，客服马上为您处理。";
    }

    @Test
    public void textWithEmojiGetsTheDesksReceiptAndReply() throws Exception {
        Activity chat = chatWithKefu1();
        // An empty box only raises a toast; nothing reaches the agent.
        click(chat, "yst_btn_send");
        assertEquals("请输入发送内容", toast());
        // `new char[501]` is all '\0', and `replace` turns it into 501 copies of '字', one over the
        // 500-character limit.
        type(chat, "yst_ed_msg", new String(new char[501]).replace('\0', '字'));
        click(chat, "yst_btn_send");
        assertEquals("字数超过500，请删减后再发", toast());
        type(chat, "yst_ed_msg", "在吗");
        click(chat, "yst_btn_send");
        assertEquals("在吗", next(in, "在吗").getBody());

        type(chat, "yst_ed_msg", "你好");
        click(chat, "yk_btn_imgbq");
        assertTrue(find(chat, "yst_layout_foot_emoj").isShown());
        // The emoji tagged `emoji_2` is inserted as the text "[微笑]" at the cursor, after the typed
        // "你好".
        chat.getWindow().getDecorView().findViewWithTag("emoji_2").performClick();
        assertEquals("你好[微笑]", text(chat, "yst_ed_msg"));
        click(chat, "yst_btn_send");
        waitFor(() -> last(chat).equals(deskReply("你好[微笑]")));

        // both marked sent; past the 8 s watchdog that resends what got no receipt, each was sent once
        Thread.sleep(2100);
        // Real sleep plus idled time together pass the watchdog window, so any resend would
        // already have happened.
        idle(9000);
        // An empty list means no row still shows 发送中 or 重发.
        assertEquals(new ArrayList<String>(), pending(chat));
        List<String> r = rows(chat);
        // The last four rows must alternate sent text and desk echo in order; an extra send of
        // either text would break this sequence.
        assertEquals(Arrays.asList(">在吗", deskReply("在吗"), ">你好[微笑]", deskReply("你好[微笑]")),
                r.subList(r.size() - 4, r.size()));

        // an emoji after a lone "]", and a delete in the middle of the text
        type(chat, "yst_ed_msg", "a]b");
        chat.getWindow().getDecorView().findViewWithTag("emoji_2").performClick();
        // A lone "]" before the cursor stays plain text, and the emoji is appended after it.
        assertEquals("a]b[微笑]", text(chat, "yst_ed_msg"));
        type(chat, "yst_ed_msg", "你好");
        ((EditText) find(chat, "yst_ed_msg")).setSelection(1);
        click(chat, "yst_keyboard_del_01");
        assertEquals("好", text(chat, "yst_ed_msg"));
    }

    @Test
    public void noReceiptMarksFailedAndATapResends() throws Exception {
        startSdk();
        // Only kefu3 is marked online, and no desk answers for it, so the test itself must send
        // each receipt.
        for (Map<String, Object> a : sdk.agents) a.put("online", "kefu3".equals(a.get("openfireId"))); // no desk serves kefu3
        XMPPConnection[] kefu3 = new XMPPConnection[1];
        in = agent("kefu3", kefu3);
        Activity chat = openService();
        // Exactly 500 characters, the largest length accepted.
        String max = new String(new char[500]).replace('\0', '字');
        type(chat, "yst_ed_msg", max);
        click(chat, "yst_btn_send");
        Message m = next(in, "字字");
        assertEquals(max, m.getBody());
        assertEquals("发送中", state(chat));
        // A receipt is the agent replying with the message's packet ID and "[已收到]"; it clears the
        // state label.
        say(kefu3[0], m.getPacketID(), "[已收到]");
        waitFor(() -> state(chat).isEmpty());

        // no receipt within 8 s while the network is gone: the message is marked failed; tapping resends it
        type(chat, "yst_ed_msg", "在吗");
        click(chat, "yst_btn_send");
        Message first = next(in, "在吗");
        StartTest.network(false);
        // With the network off, 2.1 s of real time plus 8 s idled passes the 8 s receipt window.
        Thread.sleep(2100);
        idle(8000);
        assertEquals("重发", state(chat));
        StartTest.network(true);
        lastState(chat).performClick();
        settle();
        assertEquals(first.getPacketID(), next(in, "在吗").getPacketID());
        assertEquals("发送中", state(chat));
        say(kefu3[0], first.getPacketID(), "[已收到]");
        waitFor(() -> state(chat).isEmpty());
        assertEquals(">在吗", last(chat));
    }

    @Test
    public void imageAndVoiceClips() throws Exception {
        // Recording needs the microphone permission granted before the touch.
        shadowOf((Application) ctx()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = chatWithKefu1();
        click(chat, "yst_chatnew_btn_more");
        click(chat, "yst_layout_img");
        assertEquals(Intent.ACTION_PICK, pickPicture(chat, 0x3366cc).getAction());
        Message img = next(in, "{\"image\":{\"fileName\":\"http://api.sdk-vendor.example/Uploads/");
        // Captures the text from "Uploads/" up to the next quote, for example "Uploads/x.jpg", and
        // uses it as the key into the fake server's stored files.
        String path = img.getBody().replaceAll(".*example/(Uploads/[^\"]+)\".*", "$1");
        assertTrue("the upload is served", server.files.containsKey(path));

        // two voice clips in a row, each held down and released
        View talk = find(chat, "btn_audio_center");
        Vibrator vibrator = (Vibrator) ctx().getSystemService(Context.VIBRATOR_SERVICE);
        for (int clip = 1; clip <= 2; clip++) {
            // Cleared so the 200 ms check sees only this clip's vibration.
            ShadowVibrator.reset();
            long t = SystemClock.uptimeMillis();
            // Down and up share the down time `t`; the up event's time is `t + 1400`.
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            waitFor(() -> shadowOf(vibrator).getMilliseconds() == 200); // recording has started
            Thread.sleep(1400);
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, 10, 10, 0));
            Message voice = next(in, "{\"audio\":{\"fileName\":\"http://api.sdk-vendor.example/Uploads/");
            // A 1400 ms hold is expected to report `"times":1` for both clips, not a running total
            // such as 2 for the second clip.
            assertTrue("each clip counts its own seconds: " + voice.getBody(), voice.getBody().matches(".*\\.mp3\",\"times\":1}}"));
        }
        // Neither clip may trigger the too-short warning.
        assertFalse("说话时间太短".equals(toast()));
    }

    @Test
    public void historyPagesOlderMessages() throws Exception {
        startSdk();
        in = agent("kefu1", kefu1);
        // 25 messages are queued before the chat opens; the 1.5 s sleep gives them time to arrive.
        for (int i = 1; i <= 25; i++) say(kefu1[0], null, "消息" + i);
        Thread.sleep(1500);
        Activity chat = openService();
        // The first page holds the newest messages and stops short of 消息5.
        assertTrue(rows(chat).contains("<消息25"));
        assertFalse(rows(chat).contains("<消息5"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) find(chat, "swipeLayout");
        // The pull-to-refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, as a pull gesture would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        until(() -> rows(chat).contains("<消息1"));
        // After paging, the oldest message is at the top.
        assertEquals("<消息1", rows(chat).get(0));
    }

    @Test
    public void transferThenTheAgentEndsAndTheGuestRates() throws Exception {
        Activity chat = chatWithKefu1();
        XMPPConnection[] kefu2 = new XMPPConnection[1];
        LinkedBlockingQueue<Message> in2 = agent("kefu2", kefu2);
        say(kefu1[0], "a1", "请问有什么问题？");
        waitFor(() -> last(chat).equals("<请问有什么问题？"));
        Map<String, Object> first = sdk.sessions.values().iterator().next();
        // The session record gains `response_time` after the agent's first reply; this wait must
        // finish before the transfer.
        waitFor(() -> first.containsKey("response_time"));

        say(kefu1[0], null, "{\"type\":\"transfer\",\"opsID\":\"kefu2\"}");
        assertTrue(next(in, "\"type\":\"endSession\"").getBody().contains("\"end_mode\":\"2\""));
        assertTrue(next(in2, "\"type\":\"transfer\"").getBody().contains("\"opsName\":\"小王\""));
        next(in2, "\"type\":\"newChat\"");
        waitFor(() -> rows(chat).contains("已为您转接到客服小李"));
        assertEquals("<您好，我是小李，很高兴为您服务。", last(chat));
        assertEquals("1", first.get("end_mode"));
        // `mToChatUserNo` is static, so it holds the current agent for the whole process, not per
        // activity.
        assertEquals("kefu2", ActivityChat.mToChatUserNo);

        say(kefu2[0], null, "{\"type\":\"endSession\"}");
        waitFor(() -> last(chat).equals("会话已结束"));
        // After the agent ends the session, the input hint reads 会话已结束.
        assertEquals("会话已结束", ((TextView) find(chat, "yst_ed_msg")).getHint().toString());

        click(chat, "yst_btn_back");
        // Back does not leave at once; it first shows the end-session panel, and only a rating
        // finishes the activity.
        assertTrue(find(chat, "yst_chat_container_endsession").isShown());
        click(chat, "yst_endsession_check");
        click(chat, "yst_pf_5");
        assertTrue(chat.isFinishing());
        assertEquals("感谢您的反馈", toast());
        assertTrue(next(in2, "\"type\":\"endSession\"").getBody().contains("\"evaluate\":\"5\""));
        // Only the record of kefu2's session is checked, for evaluate 5 and end_mode 1.
        for (Map<String, Object> s : sdk.sessions.values())
            if ("kefu2".equals(s.get("opID"))) waitFor(() -> "5".equals(s.get("evaluate")) && "1".equals(s.get("end_mode")));
    }

    @Test
    public void idleWarningThenEndThenTheAgentEndsToo() throws Exception {
        ActivityChat chat = (ActivityChat) chatWithKefu1();
        type(chat, "yst_ed_msg", "你好");
        click(chat, "yst_btn_send");
        waitFor(() -> last(chat).equals(deskReply("你好")));
        // Four minutes of silence gives the warning, and five ends the session with end_mode 3.
        minuteTick(chat, 4);
        assertEquals("<【系统】很久没有收到您的消息啦，我们将在一分钟后结束会话哦", last(chat));
        minuteTick(chat, 5);
        assertEquals("由于您长时间未回复，会话已结束", last(chat));
        assertTrue(next(in, "\"type\":\"endSession\"").getBody().contains("\"end_mode\":\"3\""));
        assertEquals("会话已结束", ((TextView) find(chat, "yst_ed_msg")).getHint().toString());

        say(kefu1[0], null, "{\"type\":\"endSession\"}");
        waitFor(() -> last(chat).equals("会话已结束"));
    }

    @Test
    public void ratingSubmitGivesTheDefaultStars() throws Exception {
        Activity chat = chatWithKefu1();
        waitFor(() -> !sdk.sessions.isEmpty());
        Map<String, Object> session = sdk.sessions.values().iterator().next();
        click(chat, "yst_btn_back");
        click(chat, "yst_endsession_check");
        assertTrue(find(chat, "yst_chat_container_pfview").isShown());
        click(chat, "yst_btn_pf_submit");
        assertTrue(chat.isFinishing());
        assertEquals("感谢您的反馈", toast());
        assertTrue(next(in, "\"type\":\"endSession\"").getBody().contains("\"evaluate\":\"4\""));
        // Leaving from the rating panel without picking stars sends 4, and this session is stored
        // with end_mode 2.
        waitFor(() -> "4".equals(session.get("evaluate")) && "2".equals(session.get("end_mode")));
    }

    /** The idle timer's once-a-minute tick, minutes after the last receipt (real minutes can't be waited for). */
    private static void minuteTick(ActivityChat chat, int minutes) throws Exception {
        Field last = ActivityChat.class.getDeclaredField("lastMsgTime");
        last.setAccessible(true);
        // Backdates the last message by `minutes` plus 30 s; for 4 that is now minus 270000 ms,
        // 4.5 minutes between two whole-minute marks.
        last.setLong(chat, System.currentTimeMillis() - minutes * 60000L - 30000);
        Field task = ActivityChat.class.getDeclaredField("lastTask");
        task.setAccessible(true);
        ((TimerTask) task.get(chat)).run();
        settle();
    }
}
