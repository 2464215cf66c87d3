/*
 * Drives the app's main screen under Robolectric against the stub server. Each test logs in, seeds
 * server state through the stub APIs and sets the location providers before it builds
 * MainActivity. It then checks the tabs, the message badge, the location prompt, the side menu's
 * header, badge and rows, the profile editor reached from the menu, and the city picker reached
 * from the title. The menu helper searches the left menu fragment's own view tree, because the
 * menu's badge ids are also used on the main screen.
 */
package com.app.wyyj.account;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.wyyj.MyApplication;
import com.app.wyyj.R;
import com.app.wyyj.activity.*;
import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.bean.MessageNumBean;
import com.app.wyyj.event.TypeEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.view.HintDailog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubserver.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-9: the main shell, its side menu and editing the profile from it; the city picker answering the title. */
public class MainShellTest extends AccountBase {

    /**
     * Switches the GPS and network providers together, so neither one alone can count as location
     * being on. Call it before the screen is created or resumed, because the prompt is checked at
     * those points.
     */
    private static void location(boolean on) {
        LocationManager lm = (LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Looks ids up only inside the fragment at R.id.fragment_menu_left. If that fragment is absent
     * or has no view yet, this throws NullPointerException, so call it only after the activity is
     * created.
     */
    private static View menu(MainActivity m, int id) {
        return m.getSupportFragmentManager().findFragmentById(R.id.fragment_menu_left).getView().findViewById(id);
    }

    @Test
    public void tabsBadgeLocationPromptAndBack() {
        Map<String, Object> u = login();
        // The two orders placed here are the constant 2 in the badge total computed below.
        order(u, 200);
        order(u, 300);
        // Location is off before the activity is built, so the location prompt must appear.
        location(false);
        // A controller is kept so that the same instance can later be paused and resumed, as
        // happens when the user returns from the system settings.
        ActivityController<MainActivity> c = controller(MainActivity.class, new Intent(ctx(), MainActivity.class));
        MainActivity m = c.get();
        TabLayout tabs = (TabLayout) m.findViewById(R.id.sliding_tabs);
        assertEquals(5, tabs.getTabCount());
        // Index 3 is the fourth of the five tabs.
        assertEquals("我的学习", tabs.getTabAt(3).getText().toString());

        // The expected badge total is 2 for the orders above plus this user's coupons plus the
        // server's offers. For example, 3 coupons and 4 offers must show as 9.
        int all = 2 + ShopApi.of(server).coupons((String) u.get("id")).size() + ShopApi.of(server).offers.size();
        // The counts arrive asynchronously, so the test polls instead of asserting at once.
        waitFor(() -> String.valueOf(all).equals(text(m, R.id.tv_special_msg_num)));
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_special_msg_num).getVisibility());

        // The cast assumes the location prompt is the latest dialog. A ClassCastException here
        // means some other dialog was shown after it.
        HintDailog prompt = (HintDailog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(m).getAction());
        // Location is turned on before the pause and resume, so the resume sees it on and must
        // dismiss the prompt.
        location(true);
        c.pause().resume();
        assertFalse(prompt.isShowing());

        // The first back press must only show the exit hint and must not close the app.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
    }

    @Test
    public void sideMenuShowsUserBadgeAndOpensEveryRow() {
        login();
        location(true);
        MainActivity m = open(MainActivity.class);
        // The menu header name must match the nickname in MyApplication.user, which is set by the
        // login.
        assertEquals(MyApplication.user.getNickname(), ((TextView) menu(m, R.id.tv_name)).getText().toString());
        click(m, R.id.iv_user);
        DrawerLayout drawer = (DrawerLayout) m.findViewById(R.id.drawer_layout);
        // Robolectric does not animate the drawer by itself. Each of the 20 rounds moves the main
        // looper 50 ms, so 1 s in total, and calls computeScroll to step the drawer's scroller
        // until it is fully open.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The menu badge reacts to MessageNumBean on the default EventBus, and the same bean is
        // posted again after each change.
        MessageNumBean n = new MessageNumBean();
        n.setAll_msg_num(5);
        EventBus.getDefault().post(n);
        assertEquals(View.VISIBLE, menu(m, R.id.rl_special_msg_num).getVisibility());
        assertEquals("5", ((TextView) menu(m, R.id.tv_special_msg_num)).getText().toString());
        n.setAll_msg_num(120);
        EventBus.getDefault().post(n);
        // A count of 120 must be capped at 99.
        assertEquals("99", ((TextView) menu(m, R.id.tv_special_msg_num)).getText().toString());
        // With all_msg_num at 0, the badge hides as INVISIBLE even though system_msg_num is 3, so
        // only all_msg_num drives this badge.
        n.setAll_msg_num(0);
        n.setSystem_msg_num(3);
        EventBus.getDefault().post(n);
        assertEquals(View.INVISIBLE, menu(m, R.id.rl_special_msg_num).getVisibility());

        // rows and screens are parallel arrays: row i must open screens[i]. Two rows lead to
        // WebActivity, and the about row is told apart by its type extra of 2.
        int[] rows = {R.id.ll_message, R.id.ll_balance, R.id.ll_attention, R.id.ll_coupons, R.id.ll_become_a_teacher,
                R.id.ll_invitation, R.id.ll_feedback, R.id.ll_opinion, R.id.ll_regard, R.id.ll_set};
        Class<?>[] screens = {MyMessageActivity.class, BalanceActivity.class, AttentionActivity.class, CouponActivity.class,
                BecomeATeacherActivity.class, InvitationActivity.class, ComplaintFeedbackActivity.class, WebActivity.class,
                WebActivity.class, SetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu(m, rows[i]).performClick();
            // Posted work runs before the next started intent is read.
            shadowLooper();
            Intent next = next(m);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (rows[i] == R.id.ll_regard) assertEquals(2, next.getIntExtra("type", 0));
        }
        // After all the rows have been clicked, the sticky TypeEvent must carry type 1. Which row
        // posts it is not checked here.
        assertEquals(1, EventBus.getDefault().getStickyEvent(TypeEvent.class).getType());
        click(m, R.id.iv_msg);
        started(MyMessageActivity.class, m);
    }

    @Test
    public void editProfileFromTheMenu() {
        Map<String, Object> u = login();
        location(true);
        MainActivity m = open(MainActivity.class);
        // The menu header row opens the profile screen.
        menu(m, R.id.rl_head).performClick();
        shadowLooper();
        PersonalInfoActivity p = follow(PersonalInfoActivity.class, m);
        assertEquals(u.get("nickname"), text(p, R.id.edt_nickName));
        assertEquals("1999-12-31", text(p, R.id.tv_birth));
        assertEquals("男", text(p, R.id.tv_sex));
        // The link to log in stays hidden for a user who is already logged in.
        assertEquals(View.GONE, p.findViewById(R.id.tv_toLogin).getVisibility());
        // An empty nickname is rejected with a toast, and the save does not go through.
        type(p, R.id.edt_nickName, "");
        click(p, R.id.tv_save);
        assertEquals("请选择昵称", toast());

        type(p, R.id.edt_nickName, "大明");
        click(p, R.id.tv_save);
        toastIs("修改成功");
        assertTrue(p.isFinishing());
        // This holds only because login returned the stub server's live user map, which the save
        // updates in place.
        assertEquals("大明", u.get("nickname"));
        assertEquals("946598400", u.get("birthday"));
        // The local copy stored under the "user" key must also carry the new nickname.
        assertTrue(SPUtils.get(ctx(), "user", "").toString().contains("大明"));
        // The menu name is refreshed after the profile screen finishes.
        assertEquals("大明", ((TextView) menu(m, R.id.tv_name)).getText().toString());
    }

    @Test
    public void titleOpensTheCityPickerAndShowsTheChoice() {
        login();
        location(true);
        MainActivity m = open(MainActivity.class);
        click(m, R.id.tv_location);
        // Clicking the title posts a sticky LocationTypeBean whose type names GPS.
        assertEquals("GPS定位", EventBus.getDefault().getStickyEvent(LocationTypeBean.class).getLocationType());
        CityActivity city = follow(CityActivity.class, m);
        RecyclerView list = (RecyclerView) city.findViewById(R.id.recyler_cityList);
        // The adapter is set only after the city list has loaded.
        waitFor(() -> list.getAdapter() != null);
        row(list, 0);
        // Only children that are laid out are scanned, so the wanted city must be among the
        // visible rows. A row is clicked when its name matches exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_cityName);
            if (name != null && "上海市".contentEquals(name.getText())) list.getChildAt(i).performClick();
        }
        // The title shows the shorter form of the chosen city name, without its last character.
        waitFor(() -> "上海".equals(text(m, R.id.tv_location)));
        assertTrue(city.isFinishing());
        // The choice is also appended to the city history kept in SharedPreferences.
        assertTrue(SPUtils.get(ctx(), "cityHistory", "").toString().contains("上海市"));
    }
}
