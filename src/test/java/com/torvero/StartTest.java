/*
 * Drives SDK start-up, reconnection, and the choice of screen when customer service opens, each
 * against the server object, which is configured through sdk before startSdk. The first test logs
 * in, switches to background mode and drops the network. It then runs the timer service by hand
 * and checks that it starts the network service only once the network is back, after which the SDK
 * logs in again. The other tests change the server's schedule mode, agent states or dispatch, and
 * read the Intent or Activity that opening customer service produces.
 */
package com.torvero;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.help_work.ActivityAddWork;
import com.torvero.yst.service.Yst_NetworkChangeService;
import com.torvero.yst.service.Yst_TimeService;
import com.torvero.yst.xmpp.XmppConnUtils;
import com.torvero.yst.xmpp.XmppLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and background connection, opening customer service by the schedule mode. */
public class StartTest extends SdkTest {

    /**
     * Up reports a connected Wi-Fi network; down reports no active network at all (null).
     */
    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static int lastNetworkBroadcast() {
        // Searches newest first for the SDK's network-status broadcast and returns its status
        // extra; -1 means none was sent or it carried no status.
        List<Intent> sent = shadowOf((Application) ctx()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--)
            if ("com.torvero.yst.NETWORK_STATUS".equals(sent.get(i).getAction()))
                return sent.get(i).getIntExtra("com.torvero.yst.NETWORK_STATUS_KEY", -1);
        return -1;
    }

    @Test
    public void startRegistersLogsInAndReconnectsWhenNetworkReturns() throws Exception {
        startSdk();
        // Real time of login; the wait before reconnecting is measured from it.
        long loggedIn = System.currentTimeMillis();
        // The first device record on the server must carry the company id and the XMPP user the
        // SDK logged in as.
        Map<String, Object> device = sdk.devices.values().iterator().next();
        assertEquals("wyyj", device.get("comId"));
        assertEquals(device.get("openfireId"), XmppLogin.getInstance(ctx()).getLoginId());
        assertTrue(XmppConnUtils.getInstance(ctx()).getConnectObj().isAuthenticated());
        Application app = (Application) ctx();
        // The timer service must be the first service started at start-up.
        assertEquals(Yst_TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the host keeps the connection in the background; the network drops and takes the connection with it
        YoukeApi.getInstance(ctx()).setRunInBackGround(true);
        // Built and created by hand, so the test decides when exec() runs.
        ServiceController<Yst_TimeService> timer = Robolectric.buildService(Yst_TimeService.class).create();
        network(false);
        XmppConnUtils.getInstance(ctx()).getConnectObj().disconnect();
        assertFalse(XmppLogin.getInstance(ctx()).hasLogin());
        timer.get().exec();
        settle();
        // With no network, exec() must start no service.
        assertNull("nothing to do without a network", shadowOf(app).getNextStartedService());

        // back online: the timer finds no login and starts the network service, which logs in again
        Thread.sleep(Math.max(0, loggedIn + 10200 - System.currentTimeMillis())); // the login guards are 5 s and 10 s
        // The sleep above ends 10.2 s after login: if 3 s have passed it sleeps 7.2 s, and max
        // keeps the time from going negative.
        network(true);
        timer.get().exec();
        settle();
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(Yst_NetworkChangeService.class.getName(), next.getComponent().getClassName());
        // Runs the network service with the Intent the timer built, with flags 0 and start id 1.
        Robolectric.buildService(Yst_NetworkChangeService.class, next).create().startCommand(0, 1);
        // The service must broadcast status 1, and then the SDK must log in again.
        waitFor(() -> lastNetworkBroadcast() == 1);
        waitFor(() -> XmppLogin.getInstance(ctx()).hasLogin());
        timer.destroy();
    }

    @Test
    public void humanAgentWhenTheScheduleSaysSo() {
        startSdk();
        // Under the default schedule, the first opening names kefu1 with online "1" in its extras.
        Intent i = openService().getIntent();
        assertEquals("kefu1", i.getStringExtra("no"));
        assertEquals("1", i.getStringExtra("online"));
        // A second opening names kefu2; the chat title is that agent's name and the last row is
        // its greeting as a received line.
        Activity chat = openService();
        assertEquals("the agent with fewer sessions", "kefu2", chat.getIntent().getStringExtra("no"));
        assertEquals("小李", text(chat, "yst_comm_title"));
        assertEquals("<您好，我是小李，很高兴为您服务。", last(chat));
    }

    @Test
    public void robotWhenTheScheduleSaysSo() {
        // Set before startSdk, so the server answers with mode 2 from the start.
        sdk.schedule.put("o_r_mode", "2");
        startSdk();
        Activity chat = openService();
        // In this mode the agent extra is "loading..." and the last row is the robot greeting
        // followed by its suggested questions.
        assertEquals("loading...", chat.getIntent().getStringExtra("no"));
        assertEquals("小优", text(chat, "yst_comm_title"));
        assertTrue(last(chat).startsWith("<您好，我是智能客服小优，请问有什么可以帮您？\n如何预约老师\n如何取消订单"));
        assertFalse("pure robot mode offers no human", find(chat, "yst_btn_convert_user").isShown());
    }

    @Test
    public void nobodyOnlineLeadsToLeavingAMessage() {
        // With every agent offline, opening customer service must lead to the leave-a-message
        // screen.
        for (Map<String, Object> a : sdk.agents) a.put("online", false);
        startSdk();
        assertTrue(openService() instanceof ActivityAddWork);
        // With no agents at all the result is the same screen, plus the toast.
        sdk.agents.clear();
        assertTrue(openService() instanceof ActivityAddWork);
        assertEquals("暂无在线客服，请留言", toast());
    }

    @Test
    public void agentListGivesARandomOnlineAgent() {
        sdk.dispatch = "list";
        startSdk();
        Set<String> seen = new HashSet<>();
        // Stops once two agents are seen. With an even pick between the two online agents, twenty
        // tries miss one of them with chance 2 × 0.5^20, about 2 in a million. The assertion also
        // rejects any third agent.
        for (int i = 0; i < 20 && seen.size() < 2; i++) seen.add(openServiceIntent().getStringExtra("no"));
        assertEquals("both online agents, never the offline one", new HashSet<>(Arrays.asList("kefu1", "kefu2")), seen);
    }
}
