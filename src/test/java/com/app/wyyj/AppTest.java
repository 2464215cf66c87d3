package com.app.wyyj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.utils.AppManager;
import com.app.wyyj.utils.SPUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stand-in server per test, a stored session, waiting for replies; screens opened are destroyed after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    /** Screens the test opened (open, controller, start). */
    protected static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.restart();
    }

    /**
     * Statics outlive a test in one JVM: a fresh default EventBus (screens of earlier tests stay registered otherwise)
     * and ButterKnife's click debounce re-armed (its re-enabling post is lost when a test ends right after a click).
     */
    @Before
    public void isolate() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        opened.clear();
    }

    /** Runs what the test left queued, then destroys the opened screens (timers and EventBus subscribers stop). */
    @After
    public void clearStatics() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> c : opened) {
            try {
                c.close();
            } catch (RuntimeException ignored) {
                // the screen failed on its way down; the next test starts afresh anyway
            }
        }
        opened.clear();
        AppManager.getAppManager().finishAllActivity();
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user the server knows, signed in as login leaves it (SP keys and MyApplication.user). */
    public static Map<String, Object> seedSession(ApiServer server, String mobile, String pwd) {
        String id = String.valueOf(server.ids.incrementAndGet());
        Map<String, Object> u = ApiServer.map("id", id, "token", "tk" + id, "device_id", id, "mobile", mobile, "pwd", pwd,
                "nickname", "小" + mobile.substring(7), "full_name", "测试" + id, "headimg", "", "sex", "1", "occupation", "学生",
                "birthday", "946656000", "area", "北京市-北京市", "balance", "500.00", "integral", "1000");
        server.users.put(id, u);
        Context c = ctx();
        String json = new Gson().toJson(u);
        SPUtils.put(c, "lead", "sss");
        SPUtils.put(c, "phone", mobile);
        SPUtils.put(c, "pwd", pwd);
        SPUtils.put(c, "id", id);
        SPUtils.put(c, "token", "tk" + id);
        SPUtils.put(c, "user", json);
        SPUtils.put(c, "quit", "false");
        MyApplication.user = new Gson().fromJson(json, RgisterBean.class);
        return u;
    }

    protected Map<String, Object> login() {
        return seedSession(server, "13800138000", "abc123");
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies land: idles the main looper for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A started, resumed screen whose lifecycle the test drives further. */
    protected static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = controller(cls, intent).get();
        settle();
        return a;
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(ctx(), cls));
    }

    /** Opens the screen the intent names, as the system would after startActivity. */
    protected static Activity open(Intent i) {
        try {
            return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return open(cls);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return open(cls, intent);
    }

    /** The next screen the activity started (asserting there is one). */
    protected static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no activity started");
        return i;
    }

    protected static void assertStarted(Class<?> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Presses a button of the latest dialog (HintDailog) and returns its message. */
    protected static String answer(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(R.id.tv_dialog_msg)).getText().toString();
        d.findViewById(button).performClick();
        settle();
        return msg;
    }

    /** The text view below root showing exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
