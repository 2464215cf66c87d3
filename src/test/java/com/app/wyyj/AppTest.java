package com.app.wyyj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stand-in server per test, a stored session, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.restart();
    }

    @After
    public void clearStatics() {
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

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(ctx(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** The next screen the activity started (asserting there is one). */
    protected static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no activity started");
        return i;
    }
}
