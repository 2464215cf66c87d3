/*
 * Covers the robot chat and the queue. `robotFirst` sets o_r_first and o_r_mode to "1" before
 * start; RulesTest maps this pair to the robot. The first test asks a question, taps a
 * related-question link in the greeting and rates "satisfied" on leaving. The second switches to a
 * human repeatedly until both online agents are seen. The third waits in a queue, tracks its
 * place, opens the leave-a-message screen and is then invited by an agent.
 */
package com.torvero;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.android.yst.ui.help_work.ActivityAddWork;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Robot chat, queue. */
public class RobotTest extends SdkTest {

    private Activity robotChat() {
        robotFirst();
        return openService();
    }

    private void robotFirst() {
        // The schedule must be set before `startSdk()`, which it configures.
        sdk.schedule.put("o_r_first", "1");
        sdk.schedule.put("o_r_mode", "1");
        startSdk();
    }

    private List<Map<String, String>> robotLog() {
        // Takes the first robot session's message log from the fake server.
        return sdk.robotSessions.values().iterator().next();
    }

    @Test
    public void askTapARelatedQuestionAndRateOnLeaving() throws Exception {
        Activity chat = robotChat();
        assertTrue(last(chat).startsWith("<您好，我是智能客服小优"));
        type(chat, "yst_ed_msg2", "如何充值");
        click(chat, "yst_btn_send2");
        waitFor(() -> last(chat).startsWith("<在“我的钱包”中点“充值”"));
        // Row 0 is the greeting, so the guest's question is row 1.
        assertEquals(">如何充值", rows(chat).get(1));

        // the greeting's related questions are links: tapping one asks it
        ListView lv = (ListView) find(chat, "yst_listView");
        TextView greeting = lv.getAdapter().getView(0, null, lv).findViewById(id(chat, "yst_txt_left"));
        Spanned links = (Spanned) greeting.getText();
        // The greeting's related questions are ClickableSpans; `spans[1]` is the second, "如何取消订单".
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals("如何取消订单", links.subSequence(links.getSpanStart(spans[1]), links.getSpanEnd(spans[1])).toString());
        // Calls the link's handler directly, as a tap would.
        spans[1].onClick(greeting);
        waitFor(() -> last(chat).startsWith("<在“我的订单”中找到该订单"));

        // leaving asks for a rating; "satisfied" ends the robot session with evaluate 1
        click(chat, "yst_btn_back");
        assertTrue(find(chat, "yst_chat_container_endsession").isShown());
        click(chat, "yst_endsession_check");
        click(chat, "yst_robot_pj_yes");
        assertTrue(chat.isFinishing());
        // The newest entry in the robot log must carry evaluate "1".
        waitFor(() -> "1".equals(robotLog().get(robotLog().size() - 1).get("evaluate")));
        assertTrue(robotLog().stream().anyMatch(m -> "如何取消订单".equals(m.get("msg"))));
    }

    @Test
    public void switchToAHumanPicksAnyOnlineAgent() {
        sdk.dispatch = "list";
        robotFirst();
        Set<String> seen = new HashSet<>();
        // At most 12 fresh chats; the loop stops early once two distinct agents have been picked.
        for (int i = 0; i < 12 && seen.size() < 2; i++) {
            Activity chat = openService();
            assertEquals("转人工", text(chat, "yst_btn_convert_user"));
            click(chat, "yst_btn_convert_user");
            until(() -> rows(chat).stream().anyMatch(r -> r.endsWith("为您服务")));
            // The chat's chosen agent is read from the static `mToChatUserNo` and looked up on the
            // fake server.
            Map<String, Object> agent = sdk.agent(ActivityChat.mToChatUserNo);
            seen.add((String) agent.get("openfireId"));
            assertEquals("<" + agent.get("helloText"), last(chat));
            assertTrue(rows(chat).contains("客服" + agent.get("name") + "为您服务"));
            assertEquals(agent.get("name"), text(chat, "yst_comm_title"));
            assertTrue(find(chat, "yst_ed_msg").isShown());
        }
        assertEquals("any online agent, never the offline one", new HashSet<>(Arrays.asList("kefu1", "kefu2")), seen);
        for (List<Map<String, String>> log : sdk.robotSessions.values())
            assertTrue("ended for a human", log.stream().anyMatch(m -> "end".equals(m.get("act")) && "2".equals(m.get("evaluate"))));
    }

    @Test
    public void queueShowsThePlaceLeavesAMessageAndAnInviteBringsTheAgent() throws Exception {
        // Queue mode with one guest already ahead, so this guest starts at place 2.
        sdk.schedule.put("o_c_type", "q");
        sdk.schedule.put("o_r_first", "2");
        sdk.queue.add("gsomeone");
        startSdk();
        XMPPConnection[] kefu2 = new XMPPConnection[1];
        LinkedBlockingQueue<Message> in = agent("kefu2", kefu2);
        Activity chat = openService();
        assertEquals("排队中，您在队伍中的第2位", text(chat, "yst_comm_title"));
        sdk.queue.remove("gsomeone");
        // Removing the other guest moves this guest to place 1, which the title picks up while the
        // chat stays open.
        waitFor(() -> text(chat, "yst_comm_title").equals("排队中，您在队伍中的第1位"));

        // While queued, the convert button reads 留言 and opens the leave-a-message screen instead
        // of switching to a human.
        assertEquals("留言", text(chat, "yst_btn_convert_user"));
        click(chat, "yst_btn_convert_user");
        assertEquals(ActivityAddWork.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // an agent invites the guest: the chat turns into a human chat with that agent
        say(kefu2[0], null, "{\"type\":\"invite\",\"opsID\":\"kefu2\"}");
        Message reply = next(in, "\"type\":\"invite\"");
        // The guest answers the invite, naming itself by the device's `openfireId` as `guestId`.
        assertTrue(reply.getBody().contains("\"guestId\":\"" + sdk.devices.values().iterator().next().get("openfireId")));
        until(() -> rows(chat).contains("客服小李为您服务"));
        assertEquals("kefu2", ActivityChat.mToChatUserNo);
        assertEquals("<您好，我是小李，很高兴为您服务。", last(chat));
        // After the invite the guest opens a new chat with kefu2.
        next(in, "\"type\":\"newChat\"");
    }
}
