/*
 * Drives RoutePlanSearchActivity and LabelMapActivity under Robolectric. Addresses go in by
 * intent, or, for the label map, through a page's Push New Activity bridge call. They are
 * geocoded, and the outcome is read back from the BaiduMap's private overlays and map status by
 * reflection. The route test expects start and end pins, the driving polyline and a camera between
 * the two ends; the label test expects a single pin in close view. The last test covers addresses
 * that cannot be geocoded and a plan between identical ends.
 */
package com.mireren.gwt.view.activity.map;

import static com.mireren.gwt.view.activity.map.OpenGLMapActivityTest.at;
import static com.mireren.gwt.view.activity.map.OpenGLMapActivityTest.map;
import static com.mireren.gwt.view.fragment.base.BridgeWebViewFragmentTest.main;
import static com.mireren.gwt.view.fragment.base.BridgeWebViewFragmentTest.send;
import static org.junit.Assert.*;

import android.content.Context;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteAndLabelMapTest {
    /**
     * The Shanghai address is expected to geocode to the start pin position asserted below, and
     * the Suzhou address to the end pin.
     */
    private static final String SHANGHAI = "上海市黄浦区人民大道200号", SUZHOU = "江苏省苏州市姑苏区人民路100号";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** Both ends geocoded → start/end pins, the driving line between them, the view centred on it. */
    @Test
    public void routeMapDrawsTheDrivingRoute() throws Exception {
        BaiduMap map = route(SHANGHAI, SUZHOU);
        // Three overlays, in index order: start marker, end marker, then the polyline.
        assertTrue(Host.waitFor(() -> Host.<List<Overlay>>field(map, "overlays").size() == 3, 10000));
        Marker start = (Marker) Host.<List<Overlay>>field(map, "overlays").get(0);
        // The icon's string form carries the drawable resource id in hex, so comparing it with
        // R.drawable.i_start checks which image the start pin uses.
        assertEquals("31.2304,121.4737 res:0x" + Integer.toHexString(R.drawable.i_start), at(start.getPosition()) + " " + Host.field(start, "icon"));
        assertEquals("31.2989,120.5853", at(((Marker) Host.<List<Overlay>>field(map, "overlays").get(1)).getPosition()));
        List<LatLng> line = Host.<List<LatLng>>field(Host.<List<Overlay>>field(map, "overlays").get(2), "points");
        assertEquals("31.2304,121.4737 31.2989,120.5853", at(line.get(0)) + " " + at(line.get(line.size() - 1)));
        // The target is the midpoint of the two ends: (31.2304 + 31.2989) / 2 = 31.26465 and
        // (121.4737 + 120.5853) / 2 = 121.0295.
        assertEquals("31.26465,121.0295", at(Host.<MapStatus>field(map, "mapStatus").target));
    }

    /** A page's map push with only a start address; the address is geocoded, pinned and brought into close view. */
    @Test
    public void labelMapPinsTheAddress() throws Exception {
        // isMap with only startAddress is expected to start the label map; the intent this push
        // starts is then launched.
        send(main("{'url':'/mineInfoPage','data':{}}").get().getTopFragment(), "Push New Activity",
                "{'url':'/mineInfoPage','data':{'isMap':true,'startAddress':'江苏省苏州市昆山市千灯镇'}}");
        BaiduMap map = map(Host.launch(Host.nextActivity()).get());
        assertTrue(Host.waitFor(() -> Host.<List<Overlay>>field(map, "overlays").size() == 1, 10000));
        Marker pin = (Marker) Host.<List<Overlay>>field(map, "overlays").get(0);
        assertEquals("31.2647,121.0295 res:0x" + Integer.toHexString(R.drawable.i_loc), at(pin.getPosition()) + " " + Host.field(pin, "icon"));
        // A single pinned address is centred at zoom 18.
        assertEquals("31.2647,121.0295 18.0", at(Host.<MapStatus>field(map, "mapStatus").target) + " " + Host.<MapStatus>field(map, "mapStatus").zoom);
    }

    /** Not found: label, route start draw nothing, route end the start pin only; ends too near: pins + toast. */
    @Test
    public void notFoundAndFailedPlans() throws Exception {
        // All three screens are launched before one fixed run, so every failed geocode has time to
        // finish before the combined check.
        BaiduMap label = map(Host.launch(LabelMapActivity.newIntent(app, "火星基地1号")).get());
        BaiduMap noStart = route("火星基地1号", SUZHOU);
        BaiduMap noEnd = route(SHANGHAI, "火星基地2号");
        Host.run(1000);
        // The four values are joined into one string, so a failure reports them all together: the
        // label map draws nothing and stays at zoom 12.0, a missing start draws nothing, and a
        // missing end leaves only the start pin.
        assertEquals("0 12.0 0 1", Host.<List<Overlay>>field(label, "overlays").size() + " " + Host.<MapStatus>field(label, "mapStatus").zoom + " "
                + Host.<List<Overlay>>field(noStart, "overlays").size() + " " + Host.<List<Overlay>>field(noEnd, "overlays").size());
        // Geocoding failures end without a toast, unlike the failed plan below.
        assertNull(ShadowToast.getLatestToast());

        // Both ends geocode but the plan between identical points fails: the two pins are drawn,
        // no line, and a toast is shown.
        BaiduMap same = route(SUZHOU, SUZHOU);
        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("抱歉，线路规划失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Host.<List<Overlay>>field(same, "overlays").size());
    }

    private BaiduMap route(String start, String end) throws Exception {
        return map(Host.launch(RoutePlanSearchActivity.newIntent(app, start, end)).get());
    }
}
