/*
 * Checks what uploadLocationLogicForOnece decides at node 6: whether stored PushLocation rows are
 * sent to the server, moved onto its clock and deleted. Each test seeds rows with row, sets the
 * backend's clock, and calls uploadAtNode6, which waits for the callback's answer string. The
 * server reads its clock once per request. This lets atCall slow down or interleave a chosen
 * request by its position in the sequence the logic makes.
 */
package com.mireren.gwt.service.logic;

import static org.junit.Assert.*;

import android.app.Application;

import com.mireren.gwt.Host;
import com.mireren.gwt.bean.pojo.greendao.PushLocation;
import com.mireren.gwt.bean.pojo.greendao.PushLocationDao;
import com.mireren.gwt.utils.DateUtil;
import com.mireren.gwt.utils.GreenDaoUtil;
import com.mireren.gwt.utils.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.*;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import gwtstub.BackendServer;

/** Upload decisions of "Get Once Location" at node 6 (the path GroceriesComponentImpl calls). */
@RunWith(RobolectricTestRunner.class)
public class LocationLogicTest {
    private static final Instant IN_TASK = Instant.parse("2026-12-17T02:00:00Z"); // 10:00 China time
    private BackendServer server;
    private PushLocationDao dao;
    /**
     * A one-slot array that the callback writes into and the wait polls; null means no answer yet.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = Host.backend();
        SPUtil.init().put("accessToken", "token-driver");
        dao = GreenDaoUtil.getDaoSession().getPushLocationDao();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A row the device stored minutesAgo minutes ago (its own clock). */
    private void row(int minutesAgo) {
        PushLocation p = new PushLocation();
        // loctime comes from the device's own clock, so each row's age relative to now is known
        // even when the server's time differs.
        p.setLoctime(DateUtil.currentTime4String(System.currentTimeMillis() - minutesAgo * 60_000L, DateUtil.DATE_FORMAT_STR1));
        p.setLatitude(31.2304);
        p.setLongitude(121.4737);
        // The address carries the age in minutes, for example m20, so an uploaded row can be
        // matched back to its age.
        p.setVehicleAddress("m" + minutesAgo);
        dao.insert(p);
    }

    /** The server's clock at IN_TASK; on its n-th reading (one per request) it runs what. */
    private Clock atCall(int n, Runnable what) {
        // Counts readings across all requests; what runs once, on exactly the n-th reading, and
        // never again.
        AtomicInteger calls = new AtomicInteger();
        return new Clock() {
            public ZoneId getZone() { return ZoneOffset.UTC; }
            public Clock withZone(ZoneId zone) { return this; }
            public Instant instant() {
                if (calls.incrementAndGet() == n) {
                    what.run();
                }
                return IN_TASK;
            }
        };
    }

    private String uploadAtNode6() {
        Application app = RuntimeEnvironment.getApplication();
        LocationLogic.getInstance().uploadLocationLogicForOnece("{nodeCode:'6'}", app, data -> answer[0] = data);
        assertTrue(Host.waitFor(() -> answer[0] != null, 15000));
        return answer[0];
    }

    @Test
    public void noRunningTaskUploadsNothingAndKeepsRows() {
        // Three hours past IN_TASK, no task is running: the call still answers success, uploads
        // nothing and keeps the row.
        server.setClock(Clock.fixed(Instant.parse("2026-12-17T05:00:00Z"), ZoneOffset.UTC));
        row(1);
        assertEquals("success", uploadAtNode6());
        assertTrue(server.locations("U0001").isEmpty());
        assertEquals(1, dao.count());
    }

    @Test
    public void serverTimeSlowerThan5sFailsAndKeepsRows() {
        // 2nd call (after switchFlag) is getServerTime: 5.5 s
        server.setClock(atCall(2, () -> {
            try {
                // Sleeping inside the clock reading delays that response beyond the 5 s the logic
                // allows.
                Thread.sleep(5500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }));
        row(1);
        assertEquals("error", uploadAtNode6());
        assertTrue(ShadowToast.showedToast("获取服务器时间超时"));
        assertTrue(server.locations("U0001").isEmpty());
        assertEquals(1, dao.count());
    }

    @Test
    public void clockDifferenceMovesEveryRowOntoServerTime() {
        server.setClock(Clock.fixed(IN_TASK, ZoneOffset.UTC));
        row(20);
        row(10);
        assertEquals("success", uploadAtNode6());
        List<Map<String, Object>> up = server.locations("U0001");
        assertEquals(2, up.size());
        for (Map<String, Object> r : up) {
            // Subtracting eight hours turns China time back into UTC; a row stored 20 minutes ago
            // must land at IN_TASK minus 20 minutes, within 5 s.
            long at = DateUtil.string4CurrentTime((String) r.get("loctime"), DateUtil.DATE_FORMAT_STR1) - 28_800_000L;
            int ago = Integer.parseInt(((String) r.get("vehicleAddress")).substring(1));
            assertEquals(IN_TASK.toEpochMilli() - ago * 60_000L, at, 5000);
        }
        assertEquals(0, dao.count());
    }

    @Test
    public void rowStoredWhileTheUploadIsInFlightIsKept() {
        // The new row is inserted while the upload is being served, after the logic has read the
        // rows it sends; only the sent rows are deleted, so m0 remains.
        server.setClock(atCall(3, () -> row(0))); // 3rd call is pushLocation: the device stores a fix meanwhile
        row(10);
        assertEquals("success", uploadAtNode6());
        assertEquals(1, server.locations("U0001").size());
        assertEquals("m0", dao.loadAll().get(0).getVehicleAddress());
    }
}
