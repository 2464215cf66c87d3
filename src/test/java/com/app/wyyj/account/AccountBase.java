package com.app.wyyj.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.wyyj.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ApiServer;
import stubserver.BookingApi;

import static org.junit.Assert.assertNotNull;

/** Base of the account tests: helpers for screens, lists and pickers; a user the server knows, an order of theirs. */
abstract class AccountBase extends AppTest {

    /** Opens the screen a caller started, with the caller's intent. */
    <T extends Activity> T follow(Class<T> cls, Activity from) {
        Intent i = next(from);
        assertStarted(cls, i);
        return open(cls, i);
    }

    static void started(Class<?> cls, Activity from) {
        assertStarted(cls, next(from));
    }

    /** A click whose posted work runs at once (no wait for replies, unlike AppTest.click). */
    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowLooper();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast says msg. */
    static void toastIs(String msg) {
        waitFor(() -> msg.equals(toast()));
    }

    static void shadowLooper() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Lays the list out and returns the row view for the item at position (XRecyclerView: after its header). */
    static View row(RecyclerView list, int position) {
        lay(list, 4000);
        int offset = list instanceof com.jcodecraeer.xrecyclerview.XRecyclerView ? 1 : 0;
        return list.findViewHolderForAdapterPosition(position + offset).itemView;
    }

    static void lay(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    /** Rows the list's own adapter holds (XRecyclerView: without header and footer). */
    static int rows(RecyclerView list) {
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        return list instanceof com.jcodecraeer.xrecyclerview.XRecyclerView ? Math.max(0, n - 2) : n;
    }

    /** Submits the latest picker (bigkoo stand-in dialog) with its wheels at the given indexes. */
    static void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        List<TextView> texts = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels, texts);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        for (TextView t : texts) if ("确认".equals(t.getText().toString())) t.performClick();
        shadowLooper();
    }

    private static void collect(View v, List<NumberPicker> wheels, List<TextView> texts) {
        if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        else if (v instanceof TextView) texts.add((TextView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels, texts);
    }

    /** A user the server knows but who is not signed in here. */
    Map<String, Object> account(String mobile, String pwd) {
        String id = String.valueOf(server.ids.incrementAndGet());
        Map<String, Object> u = ApiServer.map("id", id, "token", "t" + id, "mobile", mobile, "pwd", pwd, "nickname", "用户" + id,
                "headimg", "", "birthday", "0", "balance", "0.00", "integral", "0", "create_time", String.valueOf(ApiServer.now()));
        server.users.put(id, u);
        return u;
    }

    /** A 1-to-1 order of the user as BookingApi stores it, with teacher 1. */
    Map<String, Object> order(Map<String, Object> user, int status) {
        Map<String, Object> o = ApiServer.map("id", String.valueOf(server.ids.incrementAndGet()), "user_id", user.get("id"),
                "status", status, "teacher_id", "1", "course_category", "数学", "class_start_time", System.currentTimeMillis() + 86400000L,
                "class_time", "2", "class_address", "北京市东城区", "pay_all_price", 200, "create_time", ApiServer.now(),
                "robbers", new CopyOnWriteArrayList<>(Arrays.asList("1")));
        BookingApi.of(server).orders.add(o);
        return o;
    }
}
