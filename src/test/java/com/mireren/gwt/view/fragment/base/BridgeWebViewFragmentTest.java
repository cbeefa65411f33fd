package com.mireren.gwt.view.fragment.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.*;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lonelymushroom.viewlib.widget.SheetViewWidget;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.service.LocationService;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.view.activity.*;
import com.mireren.gwt.widget.DialogLoadWidget;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.URLEncoder;
import java.util.Map;

/** The page host and BaseFragment's bar rules, dialogs, user info and the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewFragmentTest {
    /**
     * Controller of the activity made by the latest open; each open replaces it, so checks on
     * finishing and dialogs see only the newest activity.
     */
    private ActivityController<MainActivity> ctl;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** MainActivity as the app starts it; JSON here uses ' for ". */
    public static ActivityController<MainActivity> main(String pushData) {
        // setup() takes the activity through create, start and resume, so its top fragment exists
        // on return. Quotes are swapped only in pushData, e.g. {'url':'/a'} becomes {"url":"/a"}.
        return Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(
                RuntimeEnvironment.getApplication(), pushData.replace('\'', '"'))).setup();
    }

    private WebFragment open(String url, String data) {
        // data is spliced in raw, so it must itself be an object literal in the ' form, e.g.
        // open("/x", "{}") gives {'url':'/x','data':{}}.
        ctl = main("{'url':'" + url + "','data':" + data + "}");
        return (WebFragment) ctl.get().getTopFragment();
    }

    /** The page calls a handler once registered; returns the page's last message. */
    public static JSONObject send(Fragment page, String handler, String data) throws Exception {
        BridgeWebView web = page.getView().findViewById(R.id.webView);
        // Keeping the handler map read through Host.field lets the wait below recheck it until the
        // page side has registered the handler.
        Map<?, ?> handlers = Host.field(web, "handlers");
        // The handler name is the failure message if it is not registered within the limit given
        // to Host.waitFor.
        assertTrue(handler, Host.waitFor(() -> handlers.containsKey(handler), 10000));
        web.handleBridgeUrl("yy://" + URLEncoder.encode(
                new JSONObject().put("handlerName", handler).put("data", data == null ? null : data.replace('\'', '"'))
                        .put("callbackId", "cb1").toString(), "UTF-8"));
        // Runs queued main-thread work so the handler's reply has been loaded into the WebView
        // before it is read.
        ShadowLooper.idleMainLooper();
        return toPage(page);
    }

    public static JSONObject toPage(Fragment page) throws Exception {
        // The index after the first "(" keeps the opening quote, so JSONTokener reads one quoted
        // string whose value is the message JSON, which is then parsed again into an object. Any
        // other last URL, such as the page's own address, gives null.
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        return url.startsWith("javascript:")
                ? new JSONObject((String) new JSONTokener(url.substring(url.indexOf("('") + 1)).nextValue()) : null;
    }

    public static String heard(Fragment page) throws Exception {
        // A null from toPage throws here, so a page that sent nothing back fails the test.
        return toPage(page).getString("handlerName");
    }

    private DialogFragment shown(Class<?> type) {
        // Null means the dialog is not added, or no longer added.
        return (DialogFragment) ctl.get().getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void pageLoadsItsRouteAndOwnsTheBar() throws Exception {
        WebFragment page = open("/mineInfoPage", "{}");
        // The route is appended as a hash to the bundled index page.
        assertEquals("file:///android_asset/dist/index.html#/mineInfoPage", shadowOf(page.webView).getLastLoadedUrl());
        // The bar request sets the title and a right item; tapping that item then sends Click
        // Right Item back to the page.
        send(page, "Set NavigationBar", "{'title':'Info','isRightItemShow':true,'rightItemTitle':'Save'}");
        assertEquals("Info", page.tvCenter.getText().toString());
        page.rlRight.performClick();
        assertEquals("Click Right Item", heard(page));
    }

    @Test
    public void loadingRefreshLoadMoreAndViewAppear() throws Exception {
        WebFragment page = open("/mineInfoPage", "{}");
        // Start Loading adds a showing DialogLoadWidget; End Loading removes it.
        send(page, "Start Loading", null);
        assertTrue(shown(DialogLoadWidget.class).getDialog().isShowing());
        send(page, "End Loading", null);
        assertNull(shown(DialogLoadWidget.class));

        send(page, "Set Refresh", "{'isFirstRefresh':true}");
        // Advances the main looper 400 ms so the first refresh asked for by isFirstRefresh has
        // called back.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Set Refresh CallBack", heard(page));
        send(page, "End Refresh", null);
        send(page, "Set Loadmore", null);
        // An upward drag at x 100 from y 400 to 0, then a lift. The first 100 px move starts a
        // footer pull, the next pulls it further, and the release triggers load more.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            page.xRefreshView.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertEquals("Set Loadmore CallBack", heard(page));

        // Sent only so the last message is something else; the pause and resume below must then
        // produce Set View Appear themselves.
        send(page, "Get Transfer Info", null); // listed after setViewAppear
        ctl.pause().resume();
        assertEquals("Set View Appear", heard(page));
    }

    @Test
    public void actionBarRules() throws Exception {
        WebFragment page = open("/mineInfoPage", "{}");
        // Without isHideNav the bar container sits 45 dp down, converted to px with the screen
        // density and rounded.
        assertEquals(Math.round(45 * page.getResources().getDisplayMetrics().density), top(page));
        send(page, "Set NavigationBar", "{'isLeftItemShow':true,'leftItemTitle':'X'}");
        page.rlLeft.performClick();
        assertEquals("Click Left Item", heard(page));
        // While a left item is shown, its tap goes to the page and the activity stays; once it is
        // hidden, the same tap finishes the activity.
        assertFalse(ctl.get().isFinishing());
        send(page, "Set NavigationBar", "{'isLeftItemShow':false}");
        page.rlLeft.performClick();
        assertTrue(ctl.get().isFinishing());

        // /systemLogin gets an opaque white bar, and with no left item the left text falls back to
        // a fixed label.
        page = open("/systemLogin", "{}");
        assertEquals(0xFFFFFFFF, ((ColorDrawable) page.actionbar.getBackground()).getColor());
        send(page, "Set NavigationBar", "{'isLeftItemShow':false}");
        assertEquals("返回", page.tvLeft.getText().toString());

        // isHideNav puts the bar at the top with a transparent background; a 128 px WebView scroll
        // then gives alpha 128.
        page = open("/mineInfoPage", "{'isHideNav':true}");
        assertEquals(0, top(page));
        assertEquals(0, page.actionbar.getBackground().getAlpha());
        page.webView.scrollTo(0, 128);
        assertEquals(128, page.actionbar.getBackground().getAlpha());
    }

    private static int top(WebFragment page) {
        // The bar container's top margin, read through its FrameLayout params.
        return ((FrameLayout.LayoutParams) page.flContainerBar.getLayoutParams()).topMargin;
    }

    @Test
    public void dialogsAndUserInfo() throws Exception {
        WebFragment page = open("/mineInfoPage", "{}");
        // Each pass opens a fresh confirm dialog and taps one button; the page gets that button's
        // text as responseData.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            send(page, "Alert Message", "{'message':'M','judgment':true}");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "确认" : "取消", toPage(page).getString("responseData"));
        }
        send(page, "Show Message", "{'message':'Saved'}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The sheet lists its buttons as children of its root view, so the tap on child 1 picks
        // the second button and answers B.
        send(page, "Alert Sheet", "{'btns':[{'title':'A'},{'title':'B'}]}");
        ((ViewGroup) shown(SheetViewWidget.class).getView()).getChildAt(1).performClick();
        assertEquals("B", toPage(page).getString("responseData"));
        // What the page stores comes back from Get User Info, together with fields the host adds,
        // such as deviceType.
        send(page, "Set User Info", "{'accessToken':'token-driver','userType':'4','longitude':121.47}");
        JSONObject info = new JSONObject(send(page, "Get User Info", null).getString("responseData"));
        assertEquals("token-driver", info.getString("accessToken"));
        assertEquals(121.47, info.getDouble("longitude"), 0);
        assertEquals("android", info.getString("deviceType"));
    }

    @Test
    public void globalBroadcastReachesListeningPages() throws Exception {
        // The listener subscribes to REFRESH, then a page in a second activity broadcasts it. The
        // listener hears Execute Global Broadcast- plus the key, with the data as a JSON string.
        WebFragment listener = open("/mineInfoPage", "{}");
        send(listener, "Receive Global Broadcast", "{'key':'REFRESH'}");
        WebFragment sender = open("/mineMessageDetail", "{}");
        send(sender, "Send Global Broadcast", "{'key':'REFRESH','data':{'id':7}}");
        JSONObject got = toPage(listener);
        assertEquals("Execute Global Broadcast-REFRESH", got.getString("handlerName"));
        assertEquals(7, new JSONObject(got.getString("data")).getInt("id"));
        // A key nobody listens to leaves the listener's last message unchanged.
        send(sender, "Send Global Broadcast", "{'key':'OTHER','data':{}}");
        assertEquals(got.toString(), toPage(listener).toString());
    }

    @Test
    public void loginStatusFlows() throws Exception {
        // With a stored token, a LOGINSTATUS broadcast carrying registerResult success finishes
        // the login activity and starts two activities.
        SPUtil.init().put("accessToken", "token-driver");
        WebFragment page = open("/systemLogin", "{}");
        send(page, "Send Global Broadcast", "{'key':'LOGINSTATUS','data':{'registerResult':'success'}}");
        assertTrue(ctl.get().isFinishing());
        assertTrue(Host.nextActivity().getStringExtra("mPushData").contains("/mineInfoPage")); // latest first
        assertEquals(HomeActivity.class.getName(), Host.nextActivity().getComponent().getClassName());

        // With an empty token, LOGINSTATUS stops LocationService and starts an activity that
        // clears the task.
        SPUtil.init().put("accessToken", "");
        page = open("/mineInfoPage", "{}");
        send(page, "Send Global Broadcast", "{'key':'LOGINSTATUS','data':{}}");
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        assertTrue((Host.nextActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0); // home as new root
    }
}
