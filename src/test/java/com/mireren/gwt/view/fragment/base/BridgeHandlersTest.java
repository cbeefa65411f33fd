/*
 * Exercises the native handlers behind a hosted page's JavaScript bridge: images from camera or
 * album, Get Datetime, Call Phone with its permission paths, one-shot and timed location uploads
 * with node compensation, WeChat prepay and profile. setUp starts the local backend server on a
 * fixed clock, stores a driver login, builds MainActivity and waits until the bridge has
 * registered its handlers. send() builds a bridge URL with a numbered callback id and feeds it to
 * the BridgeWebView. answer() and message() read the page-side reply back out of the javascript:
 * URL last loaded in the web view. tearDown destroys started services, stops the server and clears
 * the location singleton, so no state carries into the next test.
 */
package com.mireren.gwt.view.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;


import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.listener.BaiduLocationTimeSingleton;
import com.mireren.gwt.utils.GreenDaoUtil;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.view.activity.HomeActivity;
import com.mireren.gwt.view.activity.MainActivity;
import com.mireren.gwt.view.activity.PhotoViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import gwtstub.BackendServer;

/**
 * Bridge handlers of a page hosted as the app hosts it (MainActivity with "mPushData"):
 * images, Get Datetime, Call Phone, location, WeChat and profile.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeHandlersTest {
    private static final String PHONE = "{\"phone\":\"13800000001\"}";
    /** 2026-12-17 10:00 China time (the driver's dispatch is running); noon; the day's start. */
    private static final long TEN = 1797472800000L, NOON = 1797480000000L, DAY_17 = 1797436800000L;
    /**
     * Services started by the home screen are kept here so tearDown can destroy them.
     */
    private final List<Service> services = new ArrayList<>();
    private BackendServer server;
    private MainActivity activity;
    private BridgeWebView web;
    /**
     * The last permission request seen, so callAndAnswer can require a new request on every call.
     */
    private ShadowActivity.PermissionsRequest asked;
    /**
     * Counts send() calls; the last callback id is "cb" plus this value, which answer() matches.
     */
    private int calls;
    /**
     * A URL loaded before the awaited message; message() ignores it so an older message is not
     * taken for the new one.
     */
    private String stale;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = Host.backend();
        // The server clock is fixed at TEN in UTC, so upload times can be checked against it
        // whatever the phone clock says.
        server.setClock(Clock.fixed(Instant.ofEpochMilli(TEN), ZoneOffset.UTC));
        // A driver login is stored before the activity is built.
        SPUtil.init().put("accessToken", "token-driver");
        SPUtil.init().put("role", "4");
        activity = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(
                RuntimeEnvironment.getApplication(), "{\"url\":\"/mineInfoPage\",\"data\":{}}")).setup().get();
        web = activity.findViewById(R.id.webView);
        // The bridge's handler map is read by reflection; the presence of "profile" is taken as
        // the sign that registration has finished before any send.
        Map<?, ?> handlers = Host.field(web, "handlers");
        assertTrue(Host.waitFor(() -> handlers.containsKey("profile"), 10000));
    }

    @After
    public void tearDown() throws Exception {
        services.forEach(Service::onDestroy);
        server.stop();
        // The location singleton outlives the test, so its time and stored nodes are reset here.
        BaiduLocationTimeSingleton.getInstance().setTime(0);
        BaiduLocationTimeSingleton.getInstance().getNodeDatas().clear();
    }

    @Test
    public void photoToPageThenBase64AndFullView() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String path = takePhoto("{\"isAlbum\":false}");
        assertTrue(path, new File(path).length() > 0);

        // One real photo and one unreadable path: only the readable entry comes back, keyed by its
        // key.
        send("Get Image Base64", "{\"images\":[{\"key\":\"k1\",\"baseUrl\":\"" + path + "\"},"
                + "{\"key\":\"k2\",\"baseUrl\":\"/x/readme.txt\"}]}");
        JSONObject base64 = new JSONObject(answer());
        assertEquals(1, base64.length());
        assertTrue(Base64.decode(base64.getString("k1"), Base64.NO_WRAP).length > 0);

        // The viewer gets the same urls, passed on as JSON in its "images" extra.
        send("Display Full Images", "{\"urls\":[\"" + path + "\"],\"currentIndex\":0}");
        Intent viewer = Host.nextActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(path, new JSONObject(viewer.getStringExtra("images")).getJSONArray("urls").get(0));
    }

    @Test
    public void albumOrCameraAndWatermark() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A JPEG in the cache dir serves as the picture the album returns.
        File picked = jpeg(new File(activity.getCacheDir(), "picked.jpg"));
        // Both sources allowed: the user chooses; an album picture is never watermarked.
        send("Get Images", "{\"isWatermark\":true}");
        Host.run(100);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser is the album entry.
        assertEquals("从相册选择", chooser.getListView().getAdapter().getItem(1));
        shadowOf(chooser).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker result carries a file Uri, and the page must receive that file's path
        // unchanged.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A message with a handlerName is a call from native to the page, not a reply to a
        // callback.
        assertEquals(picked.getPath(), new JSONArray(message(m -> m.has("handlerName")).getString("data")).get(0));
        // Camera only, watermark asked: a new, watermarked copy.
        String path = takePhoto("{\"isAlbum\":false,\"isWatermark\":true}");
        // A watermarked photo is a new file under /watermark/ with a wm_ prefix.
        assertTrue(path, path.contains("/watermark/wm_") && new File(path).length() > 0);
        // Album only: straight to the picker.
        send("Get Images", "{\"isCamera\":false}");
        // With the camera turned off, no chooser appears and the picker starts directly.
        Host.run(100);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void callPhoneGrantedOpensTheDialer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the dialer starts directly, with no request.
        send("Call Phone", PHONE);
        Intent dial = Host.nextActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void callPhoneAskedThenGrantedDeniedOrNeverAskAgain() throws Exception {
        // The rationale flag picks the branch taken after a denial; a grant dials as before.
        callAndAnswer(PackageManager.PERMISSION_GRANTED, false);
        assertEquals("tel:13800000001", Host.nextActivity().getDataString());
        // Denied, may ask again (rationale, then the request): a toast only.
        callAndAnswer(PackageManager.PERMISSION_DENIED, true);
        assertEquals("未获取到拨打电话权限", ShadowToast.getTextOfLatestToast());
        // A null next activity means no dialer was started.
        assertNull(Host.nextActivity());
        // Denied for good: an alert whose 是 opens this app's settings page.
        callAndAnswer(PackageManager.PERMISSION_DENIED, false);
        // The positive button of the never-ask-again alert leads to the app's settings page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Intent settings = Host.nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is this app's package Uri.
        assertEquals("package:com.mireren.gwt", settings.getDataString());
    }

    @Test
    public void datePickedGoesBackAsTimestamp() throws Exception {
        // currentTime is sent as text; the answer is a millisecond timestamp, also as text.
        send("Get Datetime", "{\"currentTime\":\"" + NOON + "\"}");
        DatePickerDialog date = (DatePickerDialog) shown("dataPick");
        // Months are zero-based as in Calendar; day 20 in month index 11 lies three days after
        // DAY_17's day, so the answer is DAY_17 + 3 × 86,400,000.
        date.onDayOfMonthSelected(2026, 11, 20);
        ok(date);
        assertEquals(String.valueOf(DAY_17 + 3 * 86_400_000L), answer());
    }

    @Test
    public void dateLimitsAndTimeOfDay() throws Exception {
        // The limits sit 16 days before and 14 days after NOON, and the date picker must show them
        // as days 1 and 31; YMDHmS asks for a time of day as well.
        send("Get Datetime", "{\"currentTime\":\"" + NOON + "\",\"minDate\":\"" + (NOON - 16 * 86_400_000L)
                + "\",\"maxDate\":\"" + (NOON + 14 * 86_400_000L) + "\",\"timeFormat\":\"YMDHmS\"}");
        DatePickerDialog date = (DatePickerDialog) shown("dataPick");
        assertEquals(1, date.getMinDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(31, date.getMaxDate().get(Calendar.DAY_OF_MONTH));
        // The preselected day is the day of currentTime.
        assertEquals(17, date.getSelectedDay().getDay());
        ok(date);
        // YMDHmS: the time picker follows, and the answer carries its time of day.
        TimePickerDialog time = (TimePickerDialog) shown("timePick");
        // The time picker opens after the date is confirmed; its preset time is read instead of
        // being set.
        Timepoint t = time.getSelectedTime();
        ok(time);
        // Day start plus the time of day in ms: for 10:30:00, DAY_17 + (10 × 3600 + 30 × 60) ×
        // 1000 = DAY_17 + 37,800,000.
        assertEquals(String.valueOf(DAY_17 + ((t.getHour() * 60L + t.getMinute()) * 60 + t.getSecond()) * 1000), answer());
    }

    @Test
    public void node6UploadsStoredFixesAndNodesAreCompensated() throws Exception {
        // The home screen starts the location service; its first fix is uploaded on the timer.
        startHome();
        // Runs the services the home screen started and keeps them for tearDown.
        services.addAll(Host.runStartedServices());
        // One fix uploaded for U0001, and nothing left waiting in the local store.
        assertTrue(Host.waitFor(() -> server.locations("U0001").size() == 1
                && GreenDaoUtil.getDaoSession().getPushLocationDao().count() == 0, 10000));
        long now = System.currentTimeMillis();
        // Node 3 at the phone's present time; the answer is empty.
        send("Compensate Node Status", "{\"dispatchIds\":\"D20261217001\",\"nodeCode\":\"3\",\"time\":\"" + now + "\"}");
        assertEquals("", answer());
        // Node 1 is stamped ten minutes (600,000 ms) earlier, outside the five-minute window.
        send("Compensate Node Status", "{\"dispatchIds\":\"D20261217001\",\"nodeCode\":\"1\",\"time\":\"" + (now - 600_000) + "\"}");
        // The next fix (5 min later) is stored, and only the node of the last 5 minutes is sent.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // Exactly one compensation request is expected: node 3's.
        assertTrue(Host.waitFor(() -> server.received("location/logisticsNodeCompensate").size() == 1, 10000));
        Map<String, Object> node = server.received("location/logisticsNodeCompensate").get(0);
        assertEquals("D20261217001 3", node.get("dispatchCode") + " " + node.get("nodeCode"));
        // The vehicle address comes from the geocoded fix.
        assertTrue(String.valueOf(node.get("vehicleAddress")).contains("人民大道200号"));

        // Node 6 uploads the fix stored after the compensation, bringing U0001's rows to two.
        send("Get Once Location", "{\"nodeCode\":\"6\"}");
        assertEquals("success", answer());
        List<Map<String, Object>> rows = server.locations("U0001");
        assertEquals(2, rows.size());
        // Fix times are moved onto the server's clock (10:00), whatever the phone's clock says.
        assertTrue(String.valueOf(rows.get(1)), ((String) rows.get(1).get("loctime")).matches("2026-12-17 (09:5.|10:00):.."));
        // The node 6 upload sends no further compensation.
        assertEquals(1, server.received("location/logisticsNodeCompensate").size());
    }

    @Test
    public void onceLocationOtherNodeFailedUploadGpsOff() throws Exception {
        // Node 3 answers success but uploads no fix.
        send("Get Once Location", "{\"nodeCode\":\"3\"}");
        assertEquals("success", answer());
        // With the server stopped, the node 6 upload fails and the answer is "error".
        server.stop();
        send("Get Once Location", "{\"nodeCode\":\"6\"}");
        assertEquals("error", answer());
        // No row after either call: node 3 uploads nothing, and node 6 failed.
        assertEquals(0, server.locations("U0001").size());
        // GPS off: "error", and an alert whose button opens the location settings.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the call fails at once and shows the alert checked below.
        send("Get Once Location", "{\"nodeCode\":\"6\"}");
        assertEquals("error", answer());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位服务未开启", shadowOf(alert).getTitle());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextActivity().getAction());
    }

    @Test
    public void serverPrepayGoesToWeChatAndMiniProgram() throws Exception {
        // Replaces App.api with a recording proxy, so WeChat requests can be inspected.
        List<BaseReq> sent = startHome();
        // The page gets the order from the server and hands the answer on.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/order/prepay").openConnection();
        // The page's part is played directly: the order is posted to the server's prepay endpoint.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"orderNo\":\"O1\",\"amount\":100}".getBytes(StandardCharsets.UTF_8));
        }
        String prepay = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject order = new JSONObject(prepay).getJSONObject("data").getJSONObject("order");
        // The whole server answer is passed on unchanged as the handler's data.
        send("Wx prepay", prepay);
        assertEquals("", answer());
        PayReq req = (PayReq) sent.get(0);
        // Partner id and package are the values the code under test sets; the other four fields
        // must be copied from the server's order.
        assertEquals("1900000109 Sign=WXPay", req.partnerId + " " + req.packageValue);
        assertEquals(order.getString("prepayid") + order.getString("noncestr") + order.getString("timestamp") + order.getString("sign"),
                req.prepayId + req.nonceStr + req.timeStamp + req.sign);
        // The mini handler answers with an empty string.
        send("mini", "{}");
        assertEquals("", answer());
    }

    @Test
    public void prepayWithoutOrderAndShareSendNothing() throws Exception {
        List<BaseReq> sent = startHome();
        // The loaded URL is noted, so the last check can prove no page load followed.
        String before = shadowOf(web).getLastLoadedUrl();
        // An error answer with no order must send no PayReq, and the share call sends nothing
        // either.
        send("Wx prepay", "{\"code\":500,\"message\":\"no order\"}");
        send("Share To WeChat", "{\"shareUrl\":\"https://example.com/a\"}");
        Host.run(500);
        assertTrue(sent.isEmpty());
        assertEquals(before, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void profileIsRefused() throws Exception {
        send("profile", "{\"data\":{\"task_id\":\"T20261217\"}}");
        // The profile handler answers "F".
        assertEquals("F", answer());
    }

    /** Get Images from the camera: the camera app writes the photo, the page gets a path. */
    private String takePhoto(String data) throws Exception {
        // Camera flow: the handler must start an image-capture intent with an output Uri.
        send("Get Images", data);
        Host.run(100);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // A JPEG is written into the cache's pictures dir under the output Uri's last segment, as
        // the camera app would write it, before the result is returned.
        jpeg(new File(activity.getCacheDir(), "pictures/" + output.getLastPathSegment()));
        // Noted before the result, so message() waits for the load that the result causes.
        stale = shadowOf(web).getLastLoadedUrl();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The page gets the photo path as the first entry of the JSON array sent with Send Image
        // Path.
        return new JSONArray(message(m -> "Send Image Path".equals(m.optString("handlerName"))).getString("data")).getString(0);
    }

    /** Call Phone without the permission; the system asks, and the user answers. */
    private void callAndAnswer(int result, boolean rationale) throws Exception {
        // Decides whether a denial counts as may-ask-again (true) or never-ask-again (false).
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, rationale);
        send("Call Phone", PHONE);
        Host.run(100);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A fresh request each call, for CALL_PHONE.
        assertTrue(request != asked && Manifest.permission.CALL_PHONE.equals(request.requestedPermissions[0]));
        asked = request;
        // Drains every started activity so far, so the nextActivity checks that follow see only
        // what the answer starts.
        while (Host.nextActivity() != null) {
            // the system's permission screen
        }
        // The user's answer is delivered by calling the activity's result callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        Host.run(100);
    }

    private static File jpeg(File file) throws Exception {
        // A small solid-colour bitmap, compressed as JPEG at quality 90, gives a non-empty file
        // that can be decoded.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The home screen creates App.api; returns what is sent through it. */
    private List<BaseReq> startHome() {
        // Setting up HomeActivity is what creates App.api, so it must run before the field is
        // read.
        Robolectric.buildActivity(HomeActivity.class).setup();
        IWXAPI api = App.getInstance().api;
        assertNotNull(api);
        List<BaseReq> sent = new ArrayList<>();
        // The proxy records each sendReq argument and forwards every call to the original api.
        App.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(api, args);
                });
        return sent;
    }

    private DialogFragment shown(String tag) {
        Host.run(200);
        // The date and time pickers are android.app.DialogFragment, so they are found in the
        // framework fragment manager by tag after a short run.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static void ok(DialogFragment dialog) {
        // The confirm button id comes from the picker library's own resources.
        dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    private void send(String handler, String data) throws Exception {
        // data is sent as text, and the counter is bumped before use, so the first call's id is
        // "cb1".
        String json = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb" + ++calls).toString();
        web.handleBridgeUrl("yy://" + URLEncoder.encode(json, "UTF-8"));
    }

    /** The page's answer to the last call. */
    private String answer() {
        // The reply is matched on responseId equal to the last callback id; optString gives ""
        // when responseData is missing.
        return message(m -> ("cb" + calls).equals(m.optString("responseId"))).optString("responseData");
    }

    /** Waits until the last javascript: message to the page (other than stale) matches; returns it. */
    private JSONObject message(Predicate<JSONObject> match) {
        // A one-element array lets the lambda hand the parsed message out.
        JSONObject[] last = new JSONObject[1];
        assertTrue(Host.waitFor(() -> {
            String url = shadowOf(web).getLastLoadedUrl();
            // The stale URL is skipped, so only a newer load can match.
            if (url.equals(stale)) {
                return false;
            }
            try {
                // The URL looks like javascript:fn('…'); so the JSON lies between "('" and the
                // final three characters "');".
                String js = url.substring(url.indexOf("('") + 2, url.length() - 3);
                // Doubled backslashes become a NUL mark first, so removing the backslash before a
                // quote cannot touch them; the mark then turns back into one backslash.
                last[0] = new JSONObject(js.replace("\\\\", "\0").replace("\\'", "'").replace("\0", "\\"));
            } catch (Exception e) {
                // A URL that does not parse, such as one not shaped like a bridge message, just
                // keeps the wait going.
                return false;
            }
            return match.test(last[0]);
        }, 10000));
        return last[0];
    }
}
