/*
 * Stand-in for the customer-service agents' desk and the chat server's receipts (area A5): outside
 * programs that answer the chat SDK's guests over XMPP. When the stand-in server starts, it logs in
 * (Smack, resource "desk") as each agent SdkApi lists as online, answers every message from a guest
 * with "[已收到]" under that message's packet id (ActivityChat.updateBackMsg matches it) and replies
 * to a plain text with one line built from that text. Typing previews (ids "_...") and the guests'
 * own receipts ("已收到") get neither; protocol messages (JSON bodies) get the receipt only.
 */
package stubserver;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgentDesk {
    private final SdkApi sdk;
    private final List<XMPPConnection> logins = new CopyOnWriteArrayList<>();
    private volatile CompletableFuture<Void> started = CompletableFuture.completedFuture(null);

    AgentDesk(SdkApi sdk) {
        this.sdk = sdk;
    }

    /** Logs the online agents in, in the background; ready() waits for it. */
    void start() {
        started = CompletableFuture.runAsync(() -> {
            for (Map<String, Object> a : sdk.agents) {
                if (!Boolean.TRUE.equals(a.get("online"))) continue;
                String id = (String) a.get("openfireId");
                try {
                    SdkApi.ensureXmppAccount(id, (String) a.get("pwd"));
                    XMPPConnection c = SdkApi.xmpp();
                    c.login(id, (String) a.get("pwd"), "desk");
                    c.addPacketListener(p -> answer(c, (Message) p), new PacketTypeFilter(Message.class));
                    logins.add(c);
                } catch (Exception e) {
                    System.err.println("AgentDesk: " + id + " not logged in: " + e);
                }
            }
        });
    }

    void ready() {
        started.join();
    }

    void stop() {
        ready();
        for (XMPPConnection c : logins) c.disconnect();
        logins.clear();
    }

    private void answer(XMPPConnection c, Message m) {
        String body = m.getBody(), id = m.getPacketID();
        if (body == null || id == null || id.startsWith("_") || "已收到".equals(body) || !isGuest(m.getFrom())) return;
        send(c, m.getFrom(), id, "[已收到]");
        if (!body.startsWith("{")) send(c, m.getFrom(), null, "您的消息“" + body + "”已收到，客服马上为您处理。");
    }

    private boolean isGuest(String jid) {
        String user = StringUtils.parseName(jid);
        for (Map<String, Object> d : sdk.devices.values()) if (user.equals(d.get("openfireId"))) return true;
        return false;
    }

    private static void send(XMPPConnection c, String to, String id, String body) {
        Message m = new Message(to, Message.Type.chat);
        if (id != null) m.setPacketID(id);
        m.setBody(body);
        c.sendPacket(m);
    }
}
