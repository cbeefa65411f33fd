/*
 * Tests the screen that lists background permission prompts. A row appears when a matching vendor
 * settings activity is installed, or when notifications are turned off. Each row opens its
 * settings screen, the ignore row stores a flag and closes the screen, and the back button closes
 * the screen without storing the flag. start() calls startAC from a plain host activity, then
 * launches the intent that call recorded.
 */
package com.mireren.gwt.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.provider.Settings;
import android.view.ViewGroup;

import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPermissionsActivityTest {
    /**
     * Text of the ignore row, which both tests expect as the last row.
     */
    private static final String IGNORE = "已设置,永久忽略提醒 !";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity start() throws Exception {
        BackgroundPermissionsActivity.startAC(Robolectric.buildActivity(Activity.class).setup().get());
        return Host.launch(Host.nextActivity()).get();
    }

    @Test
    public void matchingRowOpensItsSettingsAndIgnoreIsStored() throws Exception {
        ComponentName huawei = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        // Registering the Huawei startup manager activity in the package manager makes the
        // autostart row appear.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(huawei);
        Activity a = start();
        ViewGroup rows = a.findViewById(R.id.ll_content);
        // Host.texts gives the rows' texts in order: the autostart row first, then the ignore row.
        assertEquals(Arrays.asList("需要允许【示例应用】自动启动", IGNORE), Host.texts(rows));
        rows.getChildAt(0).performClick();
        assertEquals(huawei, Host.nextActivity().getComponent());
        // Opening a settings screen leaves this screen open; only the ignore row or the back
        // button closes it.
        assertFalse(a.isFinishing());
        rows.getChildAt(1).performClick();
        // The ignore choice is kept under "ignorePermissions_updated", so later launches can skip
        // the prompt.
        assertTrue(SPUtil.init().getBoolean("ignorePermissions_updated", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationsOffAddsItsRowAndBackCloses() throws Exception {
        // With notifications disabled, a notification row takes the first place in the list.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        Activity a = start();
        ViewGroup rows = a.findViewById(R.id.ll_content);
        assertEquals(Arrays.asList("需要开启【示例应用】通知权限", IGNORE), Host.texts(rows));
        rows.getChildAt(0).performClick();
        Intent settings = Host.nextActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names this app's package, so the system opens this app's
        // notification page.
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        a.findViewById(R.id.rl_left).performClick();
        assertTrue(a.isFinishing());
        // Closing with back does not store the ignore flag.
        assertFalse(SPUtil.init().getBoolean("ignorePermissions_updated", false));
    }
}
