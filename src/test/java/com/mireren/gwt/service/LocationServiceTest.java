/*
 * Tests the location service and the timing monitor against the backend, with the server clock
 * pinned and a driver logged in. Fixes are stored in the local PushLocation table and uploaded
 * while a task is running; the tests read both the table and what the server received. The
 * app-wide location-time singleton is reset before and after each test, because it keeps its time
 * and node data across tests in the same JVM.
 */
package com.mireren.gwt.service;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;

import com.mireren.gwt.Host;
import com.mireren.gwt.base.App;
import com.mireren.gwt.bean.pojo.greendao.PushLocationDao;
import com.mireren.gwt.listener.BaiduLocationTimeSingleton;
import com.mireren.gwt.utils.DateUtil;
import com.mireren.gwt.utils.GreenDaoUtil;
import com.mireren.gwt.utils.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.*;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import gwtstub.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        resetLocationTime();
        server = Host.backend();
        // Pins the server clock at a time when the driver's task is running, which an upload
        // needs.
        server.setClock(Clock.fixed(Instant.parse("2026-12-17T02:00:00Z"), ZoneOffset.UTC));
        SPUtil.init().put("accessToken", "token-driver");
        // With role 4 the service starts locating; the role-2 test shows that it does not
        // otherwise.
        SPUtil.init().put("role", "4");
        SPUtil.init().put("mobile", "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
        resetLocationTime();
    }

    /** The app-wide location state outlives a test: leave it as a fresh process has it. */
    private static void resetLocationTime() {
        BaiduLocationTimeSingleton.getInstance().setTime(0);
        BaiduLocationTimeSingleton.getInstance().getNodeDatas().clear();
    }

    private static <T extends android.app.Service> ServiceController<T> run(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    @Test
    public void fixesAreStoredUploadedForARunningTaskThenRemoved() {
        PushLocationDao dao = GreenDaoUtil.getDaoSession().getPushLocationDao();
        ServiceController<LocationService> service = run(LocationService.class);
        assertTrue(App.getInstance().locationService.isStart());
        // Waits for both the upload reaching the server and the table being emptied, since rows
        // are deleted after a successful upload.
        assertTrue(Host.waitFor(() -> !server.locations("U0001").isEmpty() && dao.count() == 0, 10000));
        Map<String, Object> row = server.locations("U0001").get(0);
        assertEquals(31.2304, (Double) row.get("latitude"), 1e-9);
        assertTrue(String.valueOf(row.get("vehicleAddress")).startsWith("上海市黄浦区人民大道200号"));
        // The device's time is moved onto the server's clock (10:00 China time).
        long at = DateUtil.string4CurrentTime((String) row.get("loctime"), DateUtil.DATE_FORMAT_STR1) - 8 * 3600_000L;
        assertEquals(Instant.parse("2026-12-17T02:00:00Z").toEpochMilli(), at, 5000);
        // The next fix, one scan span (5 min) later, is stored; no upload within 30 min.
        shadowOf(Looper.getMainLooper()).idleFor(LocationService.MULTIPLE_LOCATION_SPAN, TimeUnit.MILLISECONDS);
        // One stored row and still one upload: the second fix waits in the table.
        assertEquals(1, dao.count());
        assertEquals(1, server.locations("U0001").size());
        service.destroy();
        assertFalse(App.getInstance().locationService.isStart());
    }

    @Test
    public void userWithoutDriverRoleStartsNoLocation() {
        SPUtil.init().put("role", "2");
        run(LocationService.class);
        Host.run(500);
        assertFalse(App.getInstance().locationService.isStart());
        assertEquals(0, GreenDaoUtil.getDaoSession().getPushLocationDao().count());
    }

    @Test
    public void timingMonitorPostsLogWhenLocationIsNotRunning() throws Exception {
        ServiceController<TimingService> service = run(TimingService.class);
        // java.util.Timer runs on wall time (60 s); run its scheduled task as the timer would.
        Field task = TimingService.class.getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(service.get())).run();
        assertTrue(Host.waitFor(() -> !server.received("location/monitorLog").isEmpty(), 10000));
        Map<String, Object> log = server.received("location/monitorLog").get(0);
        assertEquals("false", log.get("isRun"));
        assertEquals("false", log.get("isStart"));
        assertEquals("false", log.get("isNormal")); // no fix for over a minute
        assertEquals("13800000001", log.get("mobile"));
        service.destroy();
    }
}
