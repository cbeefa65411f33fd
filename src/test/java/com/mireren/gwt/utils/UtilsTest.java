/*
 * Tests a mix of app utilities under Robolectric: the network check and its error dialogs, the
 * search screen's soft keyboard, map-app detection and coordinate conversion, the device id, date
 * formatting with its eight-hour correction, and the Gson helpers. Each test starts from a fresh
 * process. idle drains the main looper so that dialog clicks and posted work finish before the
 * assertions.
 */
package com.mireren.gwt.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.view.activity.SearchActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void netCheckAndNetErrorDialog() {
        assertTrue(NetSupportUtil.checkNetWork(app));
        // Clearing the active network makes checkNetWork report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetSupportUtil.checkNetWork(app));

        Activity stay = Robolectric.buildActivity(Activity.class).setup().get();
        // The two dialog calls differ in what declining does: after exitSysByNetErr the activity
        // stays, and after exitSysByFinish it finishes.
        NetSupportUtil.exitSysByNetErr(stay, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否前去设置网络？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(stay.isFinishing());
        NetSupportUtil.exitSysByFinish(stay, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(stay.isFinishing());

        Activity go = Robolectric.buildActivity(Activity.class).setup().get();
        NetSupportUtil.exitSysByNetErr(go, false);
        // Accepting opens the wireless settings and also finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(go).getNextStartedActivity().getAction());
        assertTrue(go.isFinishing());
    }

    @Test
    public void searchScreenShowsAndClosesKeyboard() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.newIntent(app, "{url:'/search',data:{searchHint:'运单号'}}")).setup().get();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The keyboard is shown only after a delay; Host.run spends 700 ms of wall time advancing
        // the looper in 50 ms steps before the check.
        Host.run(700);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(search.findViewById(R.id.edit_search).hasFocus());
        search.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void mapAppsPhoneId() {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing a package with the Gaode name is enough for MapUtil to report that map app as
        // present.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        assertTrue(MapUtil.isGaoDeMap(app));
        assertFalse(MapUtil.isTencentMap(app));
        // BD-09 → GCJ-02: about 0.006° south, 0.0065° west
        JZLocationConverter.LatLng gcj = MapUtil.bd09ToGcj02(31.2304, 121.4737);
        // 31.2304 − 0.006 ≈ 31.2244 and 121.4737 − 0.0065 ≈ 121.4672, each checked to within
        // 0.0005.
        assertEquals(31.2244, gcj.getLatitude(), 0.0005);
        assertEquals(121.4672, gcj.getLongitude(), 0.0005);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7e31b04d18");
        // getOnlyDeviceId takes no context, yet it returns the Secure ANDROID_ID set just above.
        assertEquals("5f2c9a7e31b04d18", PhoneUtil.getOnlyDeviceId());
    }

    @Test
    public void dateRoundTripWithEightHourCorrection() {
        long t = 1797469500000L; // 2026-12-17 01:05:00 UTC = 09:05:00 China time
        String text = DateUtil.currentTime4String(t, DateUtil.DATE_FORMAT_STR1);
        assertEquals("2026-12-17 09:05:00", text);
        // Parsing the text back gives millis eight hours (28,800,000 ms) ahead of t, so
        // subtracting them restores t.
        assertEquals(t, DateUtil.string4CurrentTime(text, DateUtil.DATE_FORMAT_STR1) - 28_800_000L);
        // The slash format also accepts unpadded fields such as 9:5:0.
        assertEquals(t, DateUtil.string4CurrentTime("2026/12/17 9:5:0", DateUtil.DATE_FORMAT_STR4) - 28_800_000L);
        // Text that does not match the pattern parses to 0 rather than throwing.
        assertEquals(0, DateUtil.string4CurrentTime("17.12.2026", DateUtil.DATE_FORMAT_STR1));
    }

    @Test
    public void gsonListsAndSingleQuotedJson() {
        List<Integer> ints = GsonUtil.GsonToList("[1,2,3]", Integer.class);
        // GsonToList keeps the element type, so the elements are real Integers and not Gson's
        // default Doubles.
        assertTrue(ints.get(0) instanceof Integer);
        assertEquals(6, ints.get(0) + ints.get(1) + ints.get(2));
        // Unquoted keys and single-quoted strings are accepted, and a nested object comes back as
        // a map.
        Map<String, Object> map = GsonUtil.GsonToMaps("{url: '/systemSelectPartPage',data: {type:'selectRole'}}");
        assertEquals("/systemSelectPartPage", map.get("url"));
        assertEquals("selectRole", ((Map<?, ?>) map.get("data")).get("type"));
    }
}
