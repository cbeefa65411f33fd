/*
 * Drives POIMapActivity under Robolectric with nearby-place keywords. Each test launches the
 * activity through newIntent, waits for a visible signal (the bottom card or a count of overlays),
 * then reads the BaiduMap's private overlays, map status and info window by reflection through
 * Host.field. Both location permissions are granted in setUp, before any launch, so the own
 * position used as the search centre is available. The first test follows a pin tap and the
 * go-to-map sheet down to the intent handed to the installed map app. The second checks the zoom
 * picked for a close pair of results and the two ways a search can end with no places.
 */
package com.mireren.gwt.view.activity.map;

import static com.mireren.gwt.view.activity.map.OpenGLMapActivityTest.at;
import static com.mireren.gwt.view.activity.map.OpenGLMapActivityTest.map;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.*;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lonelymushroom.viewlib.widget.SheetViewWidget;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class POIMapActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // Granted before any launch, so no permission request stands between the activity and the
        // locate step the search starts from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Locate → nearby search → pins, nearest on the card, pin tap, go-to-map sheet → Baidu Map. */
    @Test
    public void findsNearbyPlacesAndLeadsToThem() throws Exception {
        POIMapActivity a = open("加油站");
        BaiduMap map = map(a);
        // The bottom card only becomes visible once results are drawn, so it marks the end of the
        // search; the wait is bounded by 10000.
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.fl_bottom).getVisibility() == View.VISIBLE, 10000));
        assertEquals(4, Host.<List<Overlay>>field(map, "overlays").size()); // 3 within 10 km (not the one 24 km away) + own position
        // The camera sits on the own position, the same point assertCard measures card distances
        // from.
        assertEquals("31.2304,121.4737", at(Host.<MapStatus>field(map, "mapStatus").target));
        assertEquals(16f, Host.<MapStatus>field(map, "mapStatus").zoom, 0f); // the three lie in a ~3.1 km box
        assertCard(a, "中国石化西藏中路加油站", "上海市黄浦区西藏中路128号", new LatLng(31.2335, 121.469));
        // Overlays are read by index: overlay 0 belongs to the place first shown on the card, and
        // overlay 2 to the third place.
        Marker first = (Marker) Host.<List<Overlay>>field(map, "overlays").get(0), third = (Marker) Host.<List<Overlay>>field(map, "overlays").get(2);
        // The string form of the first pin's icon while its place is selected is kept as the
        // reference for the highlighted icon.
        String big = Host.field(first, "icon").toString();

        // The listener is read from the map and called directly, as a tap on the third pin would
        // call it; the card, the info window and the highlighted icon must all move to that place.
        Host.<BaiduMap.OnMarkerClickListener>field(map, "markerClickListener").onMarkerClick(third);
        assertCard(a, "壳牌天目中路加油站", "上海市静安区天目中路398号", new LatLng(31.2456, 121.4601));
        assertEquals(big, Host.field(third, "icon").toString());
        assertNotEquals(big, Host.field(first, "icon").toString());

        // Registers a package under the map app's name with the shadow package manager, so the
        // sheet finds that app installed.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        a.findViewById(R.id.img_go_map).performClick();
        // Gives the sheet fragment time to be added and laid out before the fragment list is
        // searched.
        Host.run(200);
        // Every SheetViewWidget in the manager is searched, and child 1 of its root view is
        // clicked.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SheetViewWidget) {
                ((ViewGroup) f.getView()).getChildAt(1).performClick(); // 百度地图
            }
        }
        // The destination is the place selected last (the third one): its address, URI-encoded, as
        // the name and its coordinates as latlng, in driving mode.
        assertEquals("baidumap://map/direction?destination=name:" + Uri.encode("上海市静安区天目中路398号") + "|latlng:31.2456,121.4601&mode=driving",
                Host.nextActivity().getData().toString());
    }

    /** The zoom for the spread of the places found; a keyword with nothing near draws nothing, nor does an empty success. */
    @Test
    public void zoomFollowsSpreadAndNothingFoundDrawsNothing() throws Exception {
        BaiduMap map = map(open("停车场"));
        // Three overlays means two places plus the own position.
        assertTrue(Host.waitFor(() -> Host.<List<Overlay>>field(map, "overlays").size() == 3, 10000));
        assertEquals(19f, Host.<MapStatus>field(map, "mapStatus").zoom, 0f); // two car parks ~250 m apart

        // Nothing visible changes when nothing is found, so the test runs for a fixed time and
        // then checks that nothing was drawn and the card stayed hidden.
        POIMapActivity none = open("医院");
        Host.run(1000);
        assertEquals(0, Host.<List<Overlay>>field(map(none), "overlays").size());
        assertEquals(View.GONE, none.findViewById(R.id.fl_bottom).getVisibility());
        // The search server may also answer success with no places.
        Host.<OnGetPoiSearchResultListener>field(Host.field(none, "mPoiSearch"), "listener").onGetPoiResult(new PoiResult() {
            // An anonymous PoiResult whose getAllPoi returns an empty list is handed straight to
            // the listener read from mPoiSearch, so the success-without-places branch runs.
            public List<PoiInfo> getAllPoi() { return new ArrayList<>(); }
        });
        assertEquals(1, Host.<List<Overlay>>field(map(none), "overlays").size()); // own position
    }

    private POIMapActivity open(String keyword) throws Exception {
        // The keyword travels inside the intent built by newIntent; get() gives the launched
        // activity.
        return Host.<POIMapActivity>launch(POIMapActivity.newIntent(app, keyword)).get();
    }

    /**
     * Checks one place in two spots: the card's texts joined by spaces must read name, whole-metre
     * distance and address, and the info window must show the name at the place's coordinates.
     */
    private static void assertCard(POIMapActivity a, String name, String address, LatLng at) {
        // Uses the same DistanceUtil as the card, and the long cast truncates, so 812.7 m is
        // expected as "812m".
        long metres = (long) DistanceUtil.getDistance(at, new LatLng(31.2304, 121.4737));
        assertEquals(name + " " + metres + "m " + address, String.join(" ", Host.texts(a.findViewById(R.id.fl_bottom))));
        InfoWindow w = Host.<InfoWindow>field(map(a), "infoWindow");
        assertEquals(name + " " + at(at), ((TextView) w.getView()).getText() + " " + at(w.getPosition()));
    }
}
