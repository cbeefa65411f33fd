/*
 * Checks bridge calls that move between screens. They are sent from pages opened by main(...)
 * through BridgeWebViewFragmentTest's send helper. A push starts a new MainActivity whose page can
 * read the pushed data back; a pop closes one or more screens and, when asked, hands data to the
 * page that then lies on top as a Set CallBack Action message. Flags in the pushed data start
 * native screens instead, and other calls open a bare web view or a QR code image. The last test
 * runs on top of a driver home screen to see where a multi-screen pop's callback lands.
 */
package com.mireren.gwt.view.component.impl;

import static com.mireren.gwt.view.fragment.base.BridgeWebViewFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.view.activity.*;
import com.mireren.gwt.view.activity.map.*;
import com.mireren.gwt.view.fragment.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Bridge navigation. */
@RunWith(RobolectricTestRunner.class)
public class NavigationBridgeTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    private static Fragment page() {
        // Each call opens another /mineInfoPage screen and returns its top fragment, so repeated
        // calls build a stack of screens.
        return main("{'url':'/mineInfoPage','data':{}}").get().getTopFragment();
    }

    private static View content(Activity a) {
        // The first child of fl_container is the screen's main view, a WebView or an ImageView as
        // the tests cast it.
        return ((ViewGroup) a.findViewById(R.id.fl_container)).getChildAt(0);
    }

    @Test
    public void pushTransferAndPopWithResult() throws Exception {
        Fragment first = page();
        send(first, "Push New Activity", "{'url':'/mineMessageDetail','data':{'id':5}}");
        MainActivity next = (MainActivity) Host.launch(Host.nextActivity()).get();
        // The responseData of Get Transfer Info is itself JSON text, so it is parsed a second
        // time.
        JSONObject in = new JSONObject(send(next.getTopFragment(), "Get Transfer Info", null).getString("responseData"));
        assertEquals(5, in.getInt("id"));
        // Index 1 with isCallback closes only this screen and sends its data to the page below.
        send(next.getTopFragment(), "Pop Old Activity", "{'index':1,'isCallback':true,'data':{'ok':true}}");
        assertTrue(next.isFinishing());
        assertEquals("Set CallBack Action", heard(first));
        // toPage gives the message delivered to the page; its data is again JSON text.
        assertTrue(new JSONObject(toPage(first).getString("data")).getBoolean("ok"));
    }

    @Test
    public void pushesToNativeScreens() throws Exception {
        Fragment page = page();
        // Each row pairs the push flags with the activity class expected; only the class of the
        // started intent is checked, and none of these screens is launched.
        Object[][] cases = {{"'isMap':true,'dispatchCode':'D1'", OpenGLMapActivity.class},
                {"'isMap':true,'startAddress':'a','endAddress':'b'", RoutePlanSearchActivity.class},
                {"'isMap':true,'poiSearch':'p'", POIMapActivity.class},
                {"'isPermissions':true", BackgroundPermissionsActivity.class}, {"'isSearch':true", SearchActivity.class}};
        for (Object[] c : cases) {
            send(page, "Push New Activity", "{'url':'/mineMessageDetail','data':{" + c[0] + "}}");
            assertEquals(((Class<?>) c[1]).getName(), Host.nextActivity().getComponent().getClassName());
        }
        send(page, "Push Only Webview", "{'url':'file:///android_asset/dist/index.html'}");
        Activity web = Host.launch(Host.nextActivity()).get();
        assertEquals("file:///android_asset/dist/index.html", shadowOf((WebView) content(web)).getLastLoadedUrl());
        send(page, "Generate Qr Code", "{'message':'D20261217001'}");
        // The pushed QR screen is launched and the bitmap read from its ImageView.
        Bitmap b = ((BitmapDrawable) ((ImageView) content(Host.launch(Host.nextActivity()).get())).getDrawable()).getBitmap();
        int w = b.getWidth();
        // The bitmap is read as a square, its width used for both sides.
        int[] px = new int[w * w];
        b.getPixels(px, 0, w, 0, 0, w, w);
        // Decoding the drawn code with ZXing must give the whole message back.
        assertEquals("D20261217001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, w, px)))).getText());
    }

    @Test
    public void popIndexAndCallbackRule() throws Exception {
        // A driver home screen is built first, so the task tab lies beneath the pages opened
        // below.
        List<Fragment> tabs = MainFragmentTest.home("token-driver", "4", "4").getChildFragmentManager().getFragments();
        send(tabs.get(0), "Set Tabbar Index", "{'index':'1'}"); // a cutover screen
        // The page inside the task tab's top child is where the callback is expected to land.
        Fragment taskPage = ((ContentFragment) tabs.get(1)).getTopChildFragment().getChildFragmentManager().getFragments().get(0);
        // Three screens are opened over home in the order a, b, c.
        Fragment a = page(), b = page(), c = page();
        // Index 1 without a callback closes only c, and b receives nothing.
        send(c, "Pop Old Activity", "{'index':1,'isCallback':false,'data':{'id':4}}");
        assertTrue(c.getActivity().isFinishing() && !b.getActivity().isFinishing());
        assertNull(toPage(b));
        // Index 2 from b closes b and a together, so the callback skips both and reaches the task
        // page on home.
        send(b, "Pop Old Activity", "{'index':2,'isCallback':true,'data':{'id':3}}");
        assertTrue(a.getActivity().isFinishing() && b.getActivity().isFinishing());
        assertEquals("Set CallBack Action", heard(taskPage));
        assertEquals(3, new JSONObject(toPage(taskPage).getString("data")).getInt("id"));
    }
}
