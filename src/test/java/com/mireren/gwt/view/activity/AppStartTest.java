/*
 * Robolectric tests of the app's start-up screens: the splash activity's choice between the guide
 * and the ad, the guide's button, the ad countdown and its skip tap, and the login page. Each test
 * starts from Host.freshProcess, so stored preferences and recorded activity starts do not carry
 * over from one test to the next. Activities that the code under test starts are read back with
 * Host.nextActivity and checked by their short class name. assertRoot holds the one rule shared by
 * the guide and the ad: the root screen is HomeActivity, started as a new, cleared task.
 */
package com.mireren.gwt.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.SetRootUtil;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Splash (and its guide/ad rule), guide, ad countdown, root and login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /**
     * Stores the given version under "appVersion" before AppStart is built, so the splash compares
     * against it. It then waits up to 10 s for the next activity, checks that the splash is
     * finishing, and returns a short class name such as ".view.activity.AdActivity".
     */
    private String splashWith(String storedVersion) {
        SPUtil.init().put("appVersion", storedVersion);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent that the polling lambda found, because a lambda
        // cannot assign a local variable.
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextActivity()) != null, 10000));
        assertTrue(start.isFinishing());
        return next[0].getComponent().getShortClassName();
    }

    @Test
    public void splashZoomsToAdAndStoresVersionsAndDevice() throws Exception {
        // A known bundle.js is written so that its MD5, md5Hex("v1"), can be checked against the
        // stored "packVersion".
        File bundle = new File(app.getFilesDir(), "dist/bundle.js");
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), "v1".getBytes());
        assertEquals(".view.activity.AdActivity", splashWith("1.0.0"));
        SPUtil sp = SPUtil.init();
        assertEquals("1.0.0", sp.getString("appVersion"));
        assertEquals(DigestUtils.md5Hex("v1"), sp.getString("packVersion"));
        // The device info is stored as the model and the OS release joined by a comma.
        assertEquals(Build.MODEL + "," + Build.VERSION.RELEASE, sp.getString("deviceInfo"));
    }

    @Test
    public void guideOnlyForAnAppNewerThanStored() {
        // An empty or older stored version leads to the guide; a stored 2.0.0, like the 1.0.0
        // above, leads to the ad.
        assertEquals(".view.activity.GuideActivity", splashWith(""));
        assertEquals(".view.activity.GuideActivity", splashWith("0.9.9"));
        assertEquals(".view.activity.AdActivity", splashWith("2.0.0"));
    }

    @Test
    public void guideButtonGoesToRoot() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, GuideActivity.newIntent(app)).setup().get();
        // Gives the guide 200 ms to build its views before the search, so that its button can be
        // shown.
        Host.run(200);
        for (View v : guide.getWindow().getDecorView().getTouchables()) {
            // Only the button that is shown and carries this label is clicked; isShown skips the
            // views of pages that are not on screen.
            if (v.isShown() && v instanceof TextView && "立即体验".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        assertRoot(Host.nextActivity());
    }

    @Test
    public void adCountsDownToRootAndTapSkips() {
        ActivityController<AdActivity> skipped = Robolectric.buildActivity(AdActivity.class).setup();
        TextView skip = skipped.get().findViewById(R.id.tv_countdown);
        skip.performClick();
        assertRoot(Host.nextActivity());
        assertEquals(View.GONE, skip.getVisibility());
        // The first ad is destroyed so that its countdown cannot start a second root while the
        // next part is being checked.
        skipped.destroy();

        TextView countdown = Robolectric.buildActivity(AdActivity.class).setup().get().findViewById(R.id.tv_countdown);
        // Waits until the counter reads 1 or 2 seconds left; no activity may have started by then,
        // because the root comes only when the countdown ends.
        assertTrue(Host.waitFor(() -> countdown.getText().toString().matches("[12] 跳过广告"), 10000));
        assertNull(Host.nextActivity());
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextActivity()) != null, 10000));
        assertRoot(next[0]);
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void loginIsTheSystemLoginWebPage() throws Exception {
        SetRootUtil.startLoginActivity(app);
        WebView page = Host.launch(Host.nextActivity()).get().findViewById(R.id.webView);
        Host.run(200);
        // The login screen is the asset bundle's index.html, opened at the systemLogin route.
        assertEquals("file:///android_asset/dist/index.html#/systemLogin", shadowOf(page).getLastLoadedUrl());
    }

    /** SetRootUtil.setRootController: HomeActivity as a new, cleared task. */
    private static void assertRoot(Intent root) {
        assertEquals(".view.activity.HomeActivity", root.getComponent().getShortClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The flags are masked, so the root intent may carry other flags as well as these two.
        assertEquals(flags, root.getFlags() & flags);
    }
}
