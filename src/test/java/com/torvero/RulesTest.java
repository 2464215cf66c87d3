/*
 * Pins down the rules beneath the chat flows. A table of schedule settings maps to the party that
 * answers. Raw XMPP stanzas are parsed into JSON fields, delay stamps included. ChatProtocol sorts
 * message bodies into shown and hidden kinds and reads images and audio, and FaceImageUtils
 * converts emoji codes to text. Over a live connection, hidden protocol messages add no chat rows,
 * and device totals are answered only to agents. The file uploader's multipart request ends up
 * stored on the fake server.
 */
package com.torvero;

import android.app.Activity;

import com.torvero.android.yst.ui.chat.chatcs.FaceImageUtils;
import com.torvero.yst.api.Const;
import com.torvero.yst.utils.FileUploadUtils;
import com.torvero.yst.xmpp.ChatProtocol;
import com.torvero.yst.xmpp.XmppParserMessage;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the schedule-mode choice, reading incoming messages and uploading files. */
public class RulesTest extends SdkTest {

    @Test
    public void scheduleModeChoosesRobotOrHuman() {
        startSdk();
        // o_r_first, o_r_mode, o_c_type -> who answers
        String[][] cases = {{"0", "0", "", "kefu1"}, {"1", "1", "", "robot"}, {"0", "2", "", "robot"}, {"1", "2", "", "robot"},
                {"1", "0", "", "kefu1"}, {"0", "1", "", "kefu1"}, {"2", "0", "q", "robot"}};
        for (String[] c : cases) {
            sdk.schedule.put("o_r_first", c[0]);
            sdk.schedule.put("o_r_mode", c[1]);
            sdk.schedule.put("o_c_type", c[2]);
            // The chat intent's "no" extra is "loading..." when the robot answers and the agent's
            // ID otherwise; for example, {"0","2",""} gives "loading...", read as "robot".
            String no = openServiceIntent().getStringExtra("no");
            // The failure message lists the case's four values.
            assertEquals(String.join(",", c), c[3], "loading...".equals(no) ? "robot" : no);
        }
    }

    @Test
    public void parsesMessagesAndTellsProtocolsApart() throws Exception {
        XmppParserMessage p = new XmppParserMessage("<message id=\"m1\" to=\"g1@im.example/youkechat\" from=\"kefu1@im.example/desk\" "
                + "type=\"chat\"><subject>aa_bb</subject><body>你好</body><x xmlns=\"jabber:x:delay\" stamp=\"20240105T08:30:00\"/></message>");
        p.parser();
        JSONObject j = p.json;
        assertEquals("kefu1", j.getString("from"));
        assertEquals("m1", j.getString("id"));
        assertEquals("你好", j.getString("msg"));
        assertEquals("aa_bb", j.getString("subject"));
        // The stamp 20240105T08:30:00 is shown eight hours later, as 16:30:00.
        assertEquals("2024-01-05 16:30:00", j.getString("stamp"));
        // The same fields are read when the stanza has newlines and indentation between its
        // elements.
        p = new XmppParserMessage("<message id=\"m2\" from=\"kefu1@im.example/desk\" type=\"chat\">\n  <subject>aa_bb</subject>\n  "
                + "<body>在吗</body>\n  <x xmlns=\"jabber:x:delay\" stamp=\"20230228T20:00:00\"/>\n</message>");
        p.parser();
        assertEquals("在吗", p.json.getString("msg"));
        assertEquals("aa_bb", p.json.getString("subject"));
        // 2023-02-28 20:00 plus eight hours rolls over to the next month and is printed as
        // "2023-03-1 4:00:00", with day and hour unpadded.
        assertEquals("2023-03-1 4:00:00", p.json.getString("stamp"));
        // Group chat: `mucId` is the room's local part and `from` is the resource after the slash.
        p = new XmppParserMessage("<message from=\"room@conference.im.example/kefu2\" type=\"groupchat\"><body>大家好</body></message>");
        p.parser();
        assertEquals("room", p.json.getString("mucId"));
        assertEquals("kefu2", p.json.getString("from"));

        String img = "{\"image\":{\"fileName\":\"http://h/a.jpg\"}}", audio = "{\"audio\":{\"fileName\":\"http://h/a.mp3\",\"times\":3}}";
        assertTrue(ChatProtocol.isImgFile(img));
        assertEquals("http://h/a.jpg", ChatProtocol.getImgFile(img));
        assertEquals("3", ChatProtocol.getAudioTimes(audio));
        // An audio body without "times" reports "0".
        assertEquals("0", ChatProtocol.getAudioTimes("{\"audio\":{\"fileName\":\"x\"}}"));
        assertTrue(ChatProtocol.isMapPos("{lat:31.2,lng:121.5}"));
        for (String shown : new String[]{"你好", img, "{\"type\":\"goods\",\"data\":{}}", "{\"type\":\"endSession\"}", "{\"type\":\"invite\"}"})
            assertFalse(shown, ChatProtocol.isHideProtocol(shown));
        // A null body also counts as hidden.
        for (String hidden : new String[]{"{\"type\":\"newChat\"}", "{\"type\":\"transfer\",\"opsID\":\"k\"}", "{\"type\":\"bind\"}", null})
            assertTrue(hidden, ChatProtocol.isHideProtocol(hidden));
        assertTrue(ChatProtocol.isTransfer("{\"type\":\"transfer\",\"opsID\":\"k\"}"));
        // A body with a "type" key is not taken as a picture even though it has an "image" field.
        assertFalse("a typed message is no picture", ChatProtocol.isImgFile("{\"type\":\"goods\",\"image\":\"x\"}"));
        // Each `[meep_1]` becomes `[微笑]`, and the trailing lone "]" stays.
        assertEquals("好[微笑][微笑]]", FaceImageUtils.convertFaceToChinse(null, "好[meep_1][meep_1]]").toString());
    }

    @Test
    public void incomingProtocolMessagesInTheChat() throws Exception {
        startSdk();
        XMPPConnection[] kefu1 = new XMPPConnection[1];
        LinkedBlockingQueue<Message> in = agent("kefu1", kefu1);
        Activity chat = openService();
        // Baseline row count, so the check at the end counts only rows added by the messages
        // below.
        int rows = rows(chat).size();
        say(kefu1[0], null, "{\"type\":\"newChat\",\"sID\":\"1\"}");
        XMPPConnection[] stranger = new XMPPConnection[1];
        LinkedBlockingQueue<Message> strangerIn = agent("stranger", stranger);
        say(stranger[0], null, "{\"type\":\"getAppTotal\"}");
        say(kefu1[0], null, "{\"type\":\"getAppTotal\"}");
        JSONObject total = new JSONObject(next(in, "\"type\":\"total\"").getBody());
        assertTrue(total.has("data"));
        // Polls for one second; null means the non-agent account got no reply to its request.
        assertNull("the device's data goes to agents only", strangerIn.poll(1, TimeUnit.SECONDS));
        say(kefu1[0], null, "{\"type\":\"goods\",\"data\":{\"title\":\"数学一对一\",\"price\":\"99\",\"image\":\"\"}}");
        // A goods card is shown as the title, a newline and the price after "￥".
        waitFor(() -> last(chat).equals("<数学一对一\n￥99"));
        // Of the messages sent, only the goods card adds a row.
        assertEquals("hidden protocols add no rows", rows + 1, rows(chat).size());
    }

    @Test
    public void fileUploadSendsTheFileAsAMultipartPart() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(f.toPath(), "附件".getBytes(StandardCharsets.UTF_8));
        // Uploads through the file action of the upload URL; the uploader is given a null
        // argument.
        new FileUploadUtils(null).uploadFile(Const.m_url_file_upload + "?action=file", f);
        // Matched by content, since the stored key is not fixed by the test.
        assertTrue(server.files.values().stream().anyMatch(b -> "附件".equals(new String(b, StandardCharsets.UTF_8))));
    }
}
