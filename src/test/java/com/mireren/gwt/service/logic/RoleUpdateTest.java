/*
 * Checks that MainActivity asks the backend for the user's role when the app returns to the
 * foreground. When the role changes from 3 to 4, it starts a new MainActivity at the driver's list
 * page and finishes the old one.
 */
package com.mireren.gwt.service.logic;

import static org.junit.Assert.*;

import android.content.Intent;

import com.mireren.gwt.Host;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.view.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import gwtstub.BackendServer;

/** Back from the background, the user's role is checked; 3 → 4 restarts at "/mineMainList". */
@RunWith(RobolectricTestRunner.class)
public class RoleUpdateTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = Host.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void foregroundReturnChecksTheRole() {
        SPUtil sp = SPUtil.init();
        sp.put("accessToken", "token-driver");
        sp.put("role", "3");
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(
                RuntimeEnvironment.getApplication(), "{\"url\":\"/homePage\",\"data\":{}}")).setup();
        // The first run must leave the role at 3, so the later change comes from the return to the
        // foreground and not from the launch.
        Host.run(500);
        assertEquals("3", sp.getString("role"));

        // Pausing, stopping and then restarting the controller plays a return from the background.
        page.pause().stop();
        page.restart().start().resume();
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextActivity()) != null, 10000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("{'data':{},'url':'/mineMainList'}", next[0].getStringExtra("mPushData"));
        assertTrue(page.get().isFinishing());
        // The refreshed role and user name are written back to the stored preferences.
        assertEquals("4", sp.getString("role"));
        assertEquals("张师傅", sp.getString("userName"));
    }
}
