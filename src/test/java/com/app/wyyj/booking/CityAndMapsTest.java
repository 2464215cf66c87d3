/*
 * Robolectric tests that drive the city picker, the default-navigation-app setting and the address
 * screen through real activities, checking shown text, started intents and stored preferences.
 * Each test calls login first, then opens screens and reads views by id through helpers inherited
 * from BookingBase. install registers a launchable package with the shadow package manager, so the
 * code under test sees a navigation app as present. The map tests check the no-app path before
 * calling install, because installs only add and never remove within a test. State passes between
 * screens through sticky EventBus events and SPUtils preferences.
 */
package com.app.wyyj.booking;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.app.wyyj.R;
import com.app.wyyj.activity.CityActivity;
import com.app.wyyj.activity.MainActivity;
import com.app.wyyj.activity.SetActivity;
import com.app.wyyj.activity.SetMapActivity;
import com.app.wyyj.activity.ShowAddrDetailsActivity;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.utils.Gps;
import com.app.wyyj.utils.PositionUtil;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.view.MapHitDialog;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City, default navigation app, showing an address and navigating there. */
public class CityAndMapsTest extends BookingBase {

    /**
     * Maps an intent limited to pkg onto a ResolveInfo whose activity is pkg plus .Main, so a
     * lookup for com.example.nav resolves to com.example.nav.Main; repeated calls add packages and
     * none are removed.
     */
    private static void install(String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(ctx().getPackageManager()).addResolveInfoForIntent(new Intent().setPackage(pkg), ri);
    }

    /** The title opens the city list (location, history, hot, all); pinyin and Chinese search; the choice titles the main screen. */
    @Test
    public void choosesACityFromTheTitle() {
        login();
        MainActivity main = open(MainActivity.class);
        // Lets work that MainActivity posts with a delay of up to two seconds run before the title
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        View title = view(main.getWindow().getDecorView(), R.id.tv_location);
        // The title must show the located city first; the final assertion reads this same view, so
        // it proves the title changed to the picked city.
        until(() -> text(title, R.id.tv_location).equals("北京"));
        click(title);
        // The click only records an intent; the test opens CityActivity itself with that intent so
        // the picker gets the same extras.
        Intent open = next(main);
        assertEquals(CityActivity.class.getName(), open.getComponent().getClassName());
        CityActivity city = open(CityActivity.class, open);
        View root = city.getWindow().getDecorView();
        // The all-cities list is filled after creation, so row assertions wait until at least one
        // tv_cityName exists.
        until(() -> views(root, R.id.tv_cityName).size() > 0);
        assertEquals("北京", text(root, R.id.item_tv_city));
        assertEquals("GPS定位", text(root, R.id.item_tv_locationType));
        assertEquals("北京市", text(root, R.id.tv_city0));
        assertEquals("北京", text(root, R.id.tv_hotCity));
        assertEquals("北京市", text(root, R.id.tv_cityName));
        assertEquals("B", text(root, R.id.tv_cityNameHead));

        // The single character 州 matches three cities in the test data, a Latin string with no
        // match shows tv_noData, and the pinyin prefix sh narrows the search list to one row.
        EditText search = (EditText) view(root, R.id.edt_searchCity);
        search.setText("州");
        until(() -> views(view(root, R.id.rlvSearch), R.id.tv_cityName).size() == 3);
        search.setText("xyz");
        until(() -> view(root, R.id.tv_noData).getVisibility() == View.VISIBLE);
        search.setText("sh");
        until(() -> view(root, R.id.rlvSearch).getVisibility() == View.VISIBLE
                && views(view(root, R.id.rlvSearch), R.id.tv_cityName).size() == 1);
        View shanghai = view(view(root, R.id.rlvSearch), R.id.tv_cityName);
        assertEquals("上海市", ((android.widget.TextView) shanghai).getText().toString());
        // Picking finishes the picker at once; settle lets the main screen update, and its title
        // reads 上海 although the row read 上海市, so the trailing 市 is dropped.
        click(shanghai);
        assertTrue(city.isFinishing());
        settle();
        assertEquals("上海", text(title, R.id.tv_location));
    }

    /** From the settings; none installed gives the hint; with apps the choice is kept as the default. */
    @Test
    public void setsTheDefaultNavigationApp() {
        login();
        SetActivity set = open(SetActivity.class);
        click(view(set.getWindow().getDecorView(), R.id.ll_setMap));
        Intent open = next(set);
        // With no navigation package installed, tapping the default-map row shows a MapHitDialog
        // instead of a chooser.
        SetMapActivity none = open(SetMapActivity.class, open);
        click(view(none.getWindow().getDecorView(), R.id.ll_defaultMap));
        assertTrue(dialog() instanceof MapHitDialog && dialog().isShowing());

        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        // A fresh SetMapActivity is opened from the same intent so the installed packages are read
        // again.
        SetMapActivity act = open(SetMapActivity.class, open);
        View root = act.getWindow().getDecorView();
        click(view(root, R.id.ll_defaultMap));
        // Confirms the item at index 1, which is 高德地图 here.
        pick("确认", 1);
        assertEquals("高德地图", text(root, R.id.tv_defaultMap));
        // The stored default is matched with contains because only its gaode part is fixed by this
        // test.
        until(() -> SPUtils.get(ctx(), "defaultMap", "").toString().contains("gaode"));
        // A third instance reads the saved choice back, so the setting outlives the activity that
        // made it.
        assertEquals("高德地图", text(open(SetMapActivity.class, open).getWindow().getDecorView(), R.id.tv_defaultMap));
    }

    /** A static map with the marker and the place's address; navigation converts the point for the chosen app. */
    @Test
    public void showsAnAddressAndNavigates() {
        login();
        LatLng school = new LatLng(39.919, 116.407);
        // Posted sticky before opening, so the event is already there when the screen starts.
        EventBus.getDefault().postSticky(new ShowAddrDetailsEvent(school, "北京实验小学"));
        ShowAddrDetailsActivity act = open(ShowAddrDetailsActivity.class);
        View root = act.getWindow().getDecorView();
        MapView map = (MapView) view(root, R.id.mapView);
        // One marker for the posted point, at zoom 18.
        assertEquals(1, markers(map));
        assertEquals(18f, map.getMap().getMapStatus().zoom, 0);
        until(() -> text(root, R.id.tv_cityAddrDetails).equals("北京实验小学"));
        assertEquals("北京市东城区人民路8号", text(root, R.id.tv_cityAddr));

        click(view(root, R.id.tv_makeSure));
        // No package is installed yet, so navigation only shows the MapHitDialog.
        until(() -> dialog() instanceof MapHitDialog && dialog().isShowing());

        install("com.autonavi.minimap");
        install("com.tencent.map");
        click(view(root, R.id.tv_makeSure));
        // With apps installed the dialog is the chooser, a different class from MapHitDialog.
        until(() -> !(dialog() instanceof MapHitDialog) && dialog().isShowing());
        pick("确认", 0);
        Intent gaode = next(act);
        // The expected URI uses the same conversion: the posted point is BD-09 and is turned into
        // WGS-84 before going into lat and lon, followed by dev=1.
        Gps wgs = PositionUtil.bd09_To_Gps84(school.latitude, school.longitude);
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        assertTrue(gaode.getDataString(), gaode.getDataString().contains("&lat=" + wgs.getWgLat() + "&lon=" + wgs.getWgLon() + "&dev=1"));
        until(() -> SPUtils.get(ctx(), "defaultMap", "").toString().contains("gaode"));

        // No pick follows this tap: with a default stored, navigation goes straight to the saved
        // package.
        click(view(root, R.id.tv_makeSure));
        until(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals("com.autonavi.minimap", next(act).getPackage());
    }
}
