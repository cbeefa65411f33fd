/*
 * Tests the dispatch-track map screen against a BackendServer whose clock is fixed. The first test
 * checks that node and trace data are drawn as a speed-coloured line with start and end pins, and
 * that the node list adds a pin and opens info windows. The second test checks that
 * OpenGLMapTrackManager.editTime cuts windows longer than a day into pieces, and that the activity
 * draws only after every piece's answer has arrived, joining them in tag order. The map's state is
 * read from BaiduMap's private fields through Host.field.
 */
package com.mireren.gwt.view.activity.map;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.google.gson.Gson;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.bean.TrackBean;
import com.mireren.gwt.bean.TrackRequestBean;
import com.mireren.gwt.view.fragment.widget.OpenGLMapNodeFragment;
import com.mireren.gwt.widget.DialogLoadWidget;
import com.mireren.gwt.widget.OpenGLMapTrackManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.*;
import java.util.ArrayList;
import java.util.List;

import gwtstub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OpenGLMapActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = Host.backend();
        // The fixed clock decides which nodes count as past: 02:00 UTC is 10:00 at UTC+8.
        server.setClock(Clock.fixed(Instant.parse("2026-12-17T02:00:00Z"), ZoneOffset.UTC)); // 10:00 China time
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Nodes + trace points → speed-coloured line, start/end pins, zoom; node list → pin, info window. */
    @Test
    public void drawsTheDispatchTrack() throws Exception {
        OpenGLMapActivity activity = open("D20261217001");
        BaiduMap map = map(activity);
        // Three overlays are expected: the line, then the start pin, then the end pin.
        assertTrue(Host.waitFor(() -> Host.<List<Overlay>>field(map, "overlays").size() == 3, 10000));
        Polyline line = (Polyline) Host.<List<Overlay>>field(map, "overlays").get(0);
        assertEquals(25, Host.<List<LatLng>>field(line, "points").size()); // textures at 18, 48, 96 km/h:
        assertEquals("asset:yellow.png asset:green.png asset:red.png", texture(line, 2) + " " + texture(line, 4) + " " + texture(line, 7));
        Marker start = (Marker) Host.<List<Overlay>>field(map, "overlays").get(1), end = (Marker) Host.<List<Overlay>>field(map, "overlays").get(2);
        // The icon field prints as "res:0x" followed by the drawable's id in hex.
        assertEquals("31.2304,121.4737 res:0x" + Integer.toHexString(R.drawable.i_start), at(start.getPosition()) + " " + Host.field(start, "icon"));
        assertEquals("31.2989,120.5853 res:0x" + Integer.toHexString(R.drawable.i_trackmap), at(end.getPosition()) + " " + Host.field(end, "icon"));
        assertEquals(10f, Host.<MapStatus>field(map, "mapStatus").zoom, 0f); // an 85 km span
        Host.run(200);
        // Once the track is drawn, the loading dialog fragment is gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DialogLoadWidget.class.getName()));

        activity.findViewById(R.id.img_show_or_hide).performClick();
        Host.run(200);
        // The loop keeps the first child of the last OpenGLMapNodeFragment it finds, which holds
        // the node rows.
        ViewGroup rows = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            rows = f instanceof OpenGLMapNodeFragment ? (ViewGroup) ((ViewGroup) f.getView()).getChildAt(0) : rows;
        }
        assertEquals(2, rows.getChildCount()); // 发车, 途经; 到达 is later than now
        rows.getChildAt(1).performClick();
        Host.run(200);
        // Tapping a row adds a fourth overlay at the node's position and centres the map on it.
        Marker node = (Marker) Host.<List<Overlay>>field(map, "overlays").get(3);
        assertEquals("31.2647,121.0295", at(node.getPosition()));
        assertEquals(at(node.getPosition()), at(Host.<MapStatus>field(map, "mapStatus").target));
        assertEquals("途经 2026/12/17 10:00:00", text(map, R.id.tv_node) + " " + text(map, R.id.tv_time));
        // A tap on the map closes the info window, and a tap on a route pin, which has no node,
        // opens none.
        Host.<BaiduMap.OnMapClickListener>field(map, "mapClickListener").onMapClick(new LatLng(31, 121));
        Host.<BaiduMap.OnMarkerClickListener>field(map, "markerClickListener").onMarkerClick(start); // route pins carry no node
        assertNull(Host.<InfoWindow>field(map, "infoWindow"));
        Host.<BaiduMap.OnMarkerClickListener>field(map, "markerClickListener").onMarkerClick(node);
        // The node's pin shows an info window with the node's address.
        assertEquals("江苏省苏州市昆山市千灯镇", text(map, R.id.tv_address));
    }

    /** Over a day: day pieces plus the rest; pieces answered out of order are joined by tag. */
    @Test
    public void splitsLongWindowsAndJoinsPiecesByTag() throws Exception {
        OpenGLMapTrackManager manager = OpenGLMapTrackManager.getInstance();
        // A 4-hour window needs no pieces, and a window of exactly 24 h gives one piece.
        assertEquals(0, manager.editTime(track("2026-12-17 08:00:00", "2026-12-17 12:00:00")).size());
        assertEquals(1, manager.editTime(track("2026-12-16 08:00:00", "2026-12-17 08:00:00")).size());
        TrackBean bean = track("2026-12-15 09:55:00", "2026-12-17 12:30:00"); // China time
        List<TrackRequestBean> pieces = manager.editTime(bean);
        long s = Instant.parse("2026-12-15T01:55:00Z").getEpochSecond();
        // Worked case: from 09:55 on the 15th to 12:30 on the 17th, China time, is 01:55Z to
        // 04:30Z. Cutting every 86400 s from the start gives s, s+1d, s+2d, and then the end, so
        // there are 3 pieces and the last is 2 h 35 m long.
        long[] cuts = {s, s + 86400, s + 172800, Instant.parse("2026-12-17T04:30:00Z").getEpochSecond()};
        assertEquals(3, pieces.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(cuts[i], pieces.get(i).getStartTime());
            assertEquals(cuts[i + 1], pieces.get(i).getEndTime());
        }

        OpenGLMapActivity activity = open("");
        // The pieces are set as the activity's dayTimeList, and the answers are then fed to the
        // activity's own listener out of order.
        field("dayTimeList").set(activity, pieces);
        OnTrackListener listener = (OnTrackListener) field("mTrackListener").get(activity);
        List<HistoryTrackResponse> answers = new ArrayList<>();
        // A collecting listener captures the three answers so the test can replay them in any
        // order.
        manager.queryHistoryTrack((App) activity.getApplication(), new OnTrackListener() {
            public void onHistoryTrackCallback(HistoryTrackResponse r) {
                answers.add(r);
            }
        }, 1, bean, pieces);
        assertTrue(Host.waitFor(() -> answers.size() == 3, 10000)); // tags 1, 2, 3
        listener.onHistoryTrackCallback(answers.get(2));
        listener.onHistoryTrackCallback(answers.get(0));
        assertEquals(0, Host.<List<Overlay>>field(map(activity), "overlays").size()); // waits for every piece
        listener.onHistoryTrackCallback(answers.get(1));
        // The line is drawn only when the last piece arrives, and its 25 points are joined in tag
        // order. Point 12 is the midpoint: (31.2304 + 31.2989) / 2 = 31.26465 and (121.4737 +
        // 120.5853) / 2 = 121.0295.
        List<LatLng> points = Host.field(Host.<List<Overlay>>field(map(activity), "overlays").get(0), "points");
        assertEquals(25, points.size());
        assertEquals("31.2304,121.4737 31.26465,121.0295 31.2989,120.5853",
                at(points.get(0)) + " " + at(points.get(12)) + " " + at(points.get(24)));
    }

    /**
     * Formats a point as "latitude,longitude" using the doubles' default string form.
     */
    static String at(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    private static OpenGLMapActivity open(String code) throws Exception {
        return Host.<OpenGLMapActivity>launch(OpenGLMapActivity.newIntent(RuntimeEnvironment.getApplication(), code)).get();
    }

    static BaiduMap map(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    /**
     * Reads a TextView from the info window that is currently shown; with no info window open this
     * fails.
     */
    private static String text(BaiduMap map, int id) {
        return ((TextView) Host.<InfoWindow>field(map, "infoWindow").getView().findViewById(id)).getText().toString();
    }

    /**
     * Gson reads this lenient JSON with single quotes, making a track with a single node whose
     * traceType is '1'.
     */
    private static TrackBean track(String start, String end) {
        return new Gson().fromJson("{vehicleNum:'沪A12345',startTime:'" + start + "',endTime:'" + end
                + "',nodeList:[{traceType:'1'}]}", TrackBean.class);
    }

    /**
     * Opens a private field of OpenGLMapActivity, so the test can set or read its internal state.
     */
    private static Field field(String name) throws Exception {
        Field f = OpenGLMapActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The texture the line draws at point i (customTextureList by textureIndex). */
    private static Object texture(Polyline line, int i) {
        List<?> textures = Host.field(line, "textures");
        return textures.get(Host.<List<Integer>>field(line, "textureIndex").get(i));
    }
}
