/*
 * Sets each test up against the SDK's global state and an API server object, and gives subclasses
 * steps that act as the host app, the user and a human agent. Before each test the static fields
 * under com.torvero are restored and sdk is built from the inherited server. After each test,
 * agent connections and the SDK's XMPP connection close and the statics are restored again.
 * Screens open by catching the Intent a host Activity starts and then building that Activity, and
 * helpers read and drive views by resource name. Agents log in through Smack and exchange messages
 * with the device's login id.
 */
package com.torvero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wyyj.AppTest;
import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.utils.GoodsUtils;
import com.torvero.yst.xmpp.XmppConnUtils;
import com.torvero.yst.xmpp.XmppLogin;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import stubserver.SdkApi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the chat SDK's tests: fresh SDK statics and stand-in server per test, agents on the XMPP server. */
public abstract class SdkTest extends AppTest {
    /**
     * Snapshot of each static non-final field found under com/torvero, taken on the first reset
     * and kept for the whole run; collection values are stored as ArrayList copies, so later
     * changes to the live collection leave the snapshot as it was.
     */
    private static final Map<Field, Object> INITIAL = new HashMap<>();
    /**
     * Connections opened by agent(); stopSdk disconnects them so no agent outlives its test.
     */
    private final List<XMPPConnection> agents = new ArrayList<>();
    protected SdkApi sdk;

    @Before
    public void startSdkState() {
        // Runs before sdk is built, so the test begins with the SDK's statics at their recorded
        // values.
        resetStatics();
        sdk = SdkApi.of(server);
    }

    @After
    public void stopSdk() {
        for (XMPPConnection c : agents) c.disconnect();
        XmppConnUtils.getInstance(ctx()).closeConnect();
        resetStatics();
    }

    /** Static singletons and fields of com.torvero back to their first values (they outlive a test). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void resetStatics() {
        try {
            // The class scan happens only on the first call; later calls just write the snapshot
            // back.
            if (INITIAL.isEmpty()) {
                ClassLoader cl = SdkTest.class.getClassLoader();
                String probe = YoukeApi.class.getName().replace('.', '/') + ".class";
                // Cutting YoukeApi's class-file path off its resource path leaves the class-output
                // directory, e.g. root/com/torvero/android/yst/YoukeApi.class gives root/.
                File root = new File(cl.getResource(probe).toURI().getPath().replace(probe, ""));
                List<File> todo = new ArrayList<>();
                todo.add(new File(root, "com/torvero"));
                while (!todo.isEmpty()) {
                    File f = todo.remove(0);
                    File[] kids = f.listFiles();
                    if (kids != null) for (File k : kids) todo.add(k);
                    String p = f.getPath();
                    if (!p.endsWith(".class")) continue;
                    // A class that fails to load, or whose fields cannot be read, is skipped so
                    // the scan goes on.
                    try {
                        // Turns the path into a class name:
                        // root/com/torvero/yst/xmpp/XmppLogin.class minus the root, its separator
                        // and the 6 characters of ".class" gives com.torvero.yst.xmpp.XmppLogin;
                        // the class is loaded with initialize false.
                        Class<?> c = Class.forName(p.substring(root.getPath().length() + 1, p.length() - 6).replace('/', '.'), false, cl);
                        for (Field fd : c.getDeclaredFields()) {
                            // Final fields cannot be set back, so only mutable statics are
                            // recorded.
                            if (!Modifier.isStatic(fd.getModifiers()) || Modifier.isFinal(fd.getModifiers())) continue;
                            fd.setAccessible(true);
                            Object v = fd.get(null);
                            INITIAL.put(fd, v instanceof Collection ? new ArrayList((Collection) v) : v);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            for (Map.Entry<Field, Object> e : INITIAL.entrySet()) {
                Object cur = e.getKey().get(null);
                // A collection is emptied and refilled in place, so any object holding that same
                // collection sees the restored contents; any other value, including a collection
                // field that now holds null, is assigned back.
                if (cur instanceof Collection && e.getValue() instanceof Collection) {
                    ((Collection) cur).clear();
                    ((Collection) cur).addAll((Collection) e.getValue());
                } else {
                    e.getKey().set(null, e.getValue());
                }
            }
        } catch (Exception e) {
            // A reflection failure during the restore fails the test.
            throw new AssertionError(e);
        }
    }

    /** The host app's start (README): the SDK registers the device and logs in to the XMPP server. */
    protected void startSdk() {
        // "wyyj" is the company id the device starts with, which StartTest finds on the server's
        // device record; the wait ends once XmppLogin reports a login.
        YoukeApi.getInstance(ctx()).onAppStart("wyyj");
        waitFor(() -> XmppLogin.getInstance(ctx()).hasLogin());
    }

    /** A host screen opens customer service; returns the screen it starts. */
    protected static Intent openServiceIntent() {
        // A bare Activity plays the host screen; showChatActivity decides from it which screen to
        // start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsUtils.showChatActivity(host, null);
        // Polls for up to 10 s of real time, moving the main-looper clock 200 ms per round; the
        // Intent found is taken off the host's queue and is not launched here.
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(host).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("nothing opened");
            idle(200);
        }
        return next;
    }

    protected static Activity openService() {
        return launch(openServiceIntent());
    }

    protected static Activity launch(Intent i) {
        // setup() takes the Activity through create, start and resume with the caught Intent, so
        // the screen sees the extras the SDK set.
        Activity a = Robolectric.buildActivity(classOf(i), i).setup().get();
        settle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            // Loads the started component by class name; a name that does not load fails the test.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the clock on by ms (delayed posts run) and lets replies arrive. */
    protected static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms of looper time, then settles.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Like waitFor, but the clock moves on too (for delayed posts). */
    protected static void until(java.util.function.BooleanSupplier condition) {
        // The 10 s limit is real time, while each failed check moves looper time on by 200 ms, so
        // a condition behind a 1 s post needs about five rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(200);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int id(Context c, String name) {
        // getIdentifier gives 0 for an unknown name, which find then reports as a missing view.
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    protected static View find(Activity a, String id) {
        View v = a.findViewById(id(a, id));
        // The failure message is the id name, so a missing view names itself.
        assertNotNull(id, v);
        return v;
    }

    protected static void click(Activity a, String id) {
        find(a, id).performClick();
        settle();
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) find(a, id)).setText(text);
    }

    protected static String text(Activity a, String id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    /** The chat's rows as the user reads them: system lines, "<" for received and ">" for sent texts. */
    protected static List<String> rows(Activity chat) {
        ListView lv = (ListView) find(chat, "yst_listView");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built with no recycled view, so its texts come from the item at i alone.
            View row = lv.getAdapter().getView(i, null, lv);
            if (row == null || lv.getAdapter().getItem(i) == null) continue;
            // A row adds one string per visible text view: "" for a system line, "<" for the left
            // bubble and ">" for the right, so a received "hi" reads "<hi".
            for (String[] k : new String[][]{{"yst_txt_sys", ""}, {"yst_txt_left", "<"}, {"yst_txt_right", ">"}}) {
                TextView t = row.findViewById(id(chat, k[0]));
                // Visibility is checked on the text view and on each parent up to the row, because
                // a hidden bubble layout hides a text view that is itself visible.
                if (t != null && t.getVisibility() == View.VISIBLE && isShown(t, row)) out.add(k[1] + t.getText());
            }
        }
        return out;
    }

    private static boolean isShown(View v, View root) {
        // The root's own visibility is not checked; a chain that reaches null before root counts
        // as shown if every view on it is visible.
        for (View p = v; p != root && p != null; p = (View) p.getParent()) if (p.getVisibility() != View.VISIBLE) return false;
        return true;
    }

    protected static String last(Activity chat) {
        List<String> r = rows(chat);
        // An empty chat gives "" rather than an exception.
        return r.isEmpty() ? "" : r.get(r.size() - 1);
    }

    /** The gallery answers the screen's picture request with a picture; returns the request. */
    protected static Intent pickPicture(Activity a, int rgb) throws Exception {
        // Takes the pending startActivityForResult request off the queue, so each call needs a new
        // request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The name holds rgb in decimal, e.g. 0xcc3333 gives pic13382451.png; the same colour
        // rewrites the same file.
        File f = new File(ctx().getCacheDir(), "pic" + rgb + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(ApiServer.png(rgb));
        }
        // Answers the request with RESULT_OK and a file Uri, as a gallery would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return pick;
    }

    /** An agent logged in with Smack; what it receives lands in the returned queue. */
    protected LinkedBlockingQueue<Message> agent(String id, XMPPConnection[] conn) throws Exception {
        // Makes sure the account exists with password kefu123 before a new connection logs in with
        // it.
        SdkApi.ensureXmppAccount(id, "kefu123");
        XMPPConnection c = SdkApi.xmpp();
        c.login(id, "kefu123", "desk" + System.nanoTime()); // its own resource: other runs may use the agent too
        agents.add(c);
        LinkedBlockingQueue<Message> in = new LinkedBlockingQueue<>();
        // Every Message packet is queued whatever its sender or body; next() does the filtering.
        c.addPacketListener(p -> in.add((Message) p), new PacketTypeFilter(Message.class));
        while (in.poll(400, TimeUnit.MILLISECONDS) != null) ; // drop what was stored for it while away (earlier runs)
        // The connection goes back through conn[0], since the return value is the queue.
        conn[0] = c;
        return in;
    }

    /** The next message from this device to the agent whose body contains part (others are skipped). */
    protected static Message next(LinkedBlockingQueue<Message> in, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Message m = in.poll(100, TimeUnit.MILLISECONDS);
            // Runs due main-thread tasks between polls so the device side moves on while the test
            // waits; messages that do not match are consumed and lost.
            shadowOf(Looper.getMainLooper()).idle();
            // A match needs the body to contain part and the sender's JID to start with the
            // device's login id and "@", any resource.
            if (m != null && m.getBody() != null && m.getBody().contains(part)
                    && m.getFrom().startsWith(XmppLogin.getInstance(ctx()).getLoginId() + "@")) return m;
        }
        throw new AssertionError("agent got no message with " + part);
    }

    /** The agent sends body (packet id id) to the device's XMPP user. */
    protected static void say(XMPPConnection agent, String id, String body) {
        // Addresses the device's bare JID, loginId@service with no resource, as a chat message.
        Message m = new Message(XmppLogin.getInstance(ctx()).getLoginId() + "@" + agent.getServiceName(), Message.Type.chat);
        // Without an id the packet keeps the one Smack gave it.
        if (id != null) m.setPacketID(id);
        m.setBody(body);
        agent.sendPacket(m);
    }

}
