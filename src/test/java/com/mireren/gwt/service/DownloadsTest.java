/*
 * Exercises the app's file downloads against the local backend: the APK update service, the web
 * bridge handler that fetches a file and opens it, and the zip extractor's folder rule. Every test
 * starts from a fresh process with the backend's root URL stored. tearDown stops the server and
 * unbinds FileDownloader so its service does not carry into the next test. FileDownloader's
 * service is only recorded as started by Robolectric, so downloadAndOpen keeps building the
 * started services while the clock advances, until the app starts a viewing activity.
 */
package com.mireren.gwt.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.liulishuo.filedownloader.FileDownloader;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.bean.pojo.AppVersionOut;
import com.mireren.gwt.view.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.*;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.*;

import gwtstub.BackendServer;

/** Downloads: the APK update, bridge "Open Rich Text"; ZipExtractorTask's folder rule. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The shared Downloads folder; the app writes into its wlt subfolder, which the assertions
     * read directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = Host.backend();
    }

    @After
    public void tearDown() {
        server.stop();
        FileDownloader.getImpl().unBindService();
    }

    /** Runs FileDownloader's service when started; returns the activity opened then. */
    private Intent downloadAndOpen() {
        // A one-slot array lets the polling lambda hand back the intent it found.
        Intent[] open = new Intent[1];
        assertTrue(Host.waitFor(() -> {
            try {
                // Runs inside the wait loop because the app asks for the download service only on
                // a later looper turn; each round builds any services started since the last
                // round.
                Host.runStartedServices();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return (open[0] = Host.nextActivity()) != null;
        }, 10000));
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        return open[0];
    }

    /** Every notification text the app posts: the system shows each, Robolectric keeps the last. */
    @Implements(NotificationManager.class)
    public static class Posted extends ShadowNotificationManager {
        /**
         * Static because Robolectric creates the shadow itself; it outlives each test, so the test
         * clears it first.
         */
        static final List<String> texts = new ArrayList<>();

        @Override
        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            // Recorded before delegating, because later updates under the same id replace earlier
            // ones in the shadow and only this list keeps them all.
            texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
            super.notify(tag, id, notification);
        }
    }

    @Test
    @Config(shadows = Posted.class)
    public void apkDownloadsWithNotificationThenInstalls() throws Exception {
        Posted.texts.clear();
        AppVersionOut version = new AppVersionOut();
        version.setApkUrl(server.getRootUrl() + "app.apk");
        // Starts the update service directly with an AppVersionOut naming the backend's APK; the
        // next assertion shows that the progress notification with id 1000 is posted at start.
        Robolectric.buildService(DownLoadAPKService.class, new Intent().putExtra("version", version)).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("万路通更新", shadowOf(notifications).getNotification(1000).extras.getString(Notification.EXTRA_TITLE));

        Intent install = downloadAndOpen();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the FileProvider under its downloads root, not as a raw file
        // path.
        assertEquals("content://com.mireren.gwt.fileprovider/downloads/wlt.apk", install.getDataString());
        assertNotNull(new ZipFile(new File(downloads, "wlt/wlt.apk")).getEntry("AndroidManifest.xml"));
        // The progress notification is gone once the installer is opened.
        assertNull(shadowOf(notifications).getNotification(1000));
        // Every posted percentage: from 0, rising, never below 0. FileDownloader reports no progress once all
        // bytes are in, so the last is the last partial step, and the installer follows.
        List<Integer> shown = new ArrayList<>();
        // Each text is a percentage such as 42%, and stripping the sign leaves the number.
        Posted.texts.forEach(text -> shown.add(Integer.valueOf(text.replace("%", ""))));
        assertEquals(0, (int) shown.get(0));
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.toString(), shown.get(i) > shown.get(i - 1));
        }
        // More than ten strictly rising steps, ending at 95 or above, show that progress was
        // posted throughout the download and not once at the end.
        assertTrue(shown.toString(), shown.size() > 10 && shown.get(shown.size() - 1) >= 95);
    }

    @Test
    public void openRichTextDownloadsAndOpens() throws Exception {
        BridgeWebView page = Host.launch(MainActivity.newIntent(app, "{\"url\":\"/homePage\",\"data\":{}}"))
                .get().findViewById(R.id.webView);
        // The bridge's handler map is read by reflection, and the test waits until the page has
        // registered the handler, since an earlier call would find none.
        Map<?, ?> registered = Host.field(page, "handlers");
        assertTrue(Host.waitFor(() -> registered.containsKey("Open Rich Text"), 10000));
        String call = "{\"handlerName\":\"Open Rich Text\",\"data\":{\"url\":\"" + server.getRootUrl() + "dist.zip\"}}";
        page.handleBridgeUrl("yy://" + URLEncoder.encode(call, "UTF-8"));

        Intent open = downloadAndOpen();
        assertEquals("application/msword", open.getType());
        assertEquals("content://com.mireren.gwt.fileprovider/downloads/dist.zip", open.getDataString());
        assertTrue(new File(downloads, "wlt/dist.zip").length() > 0);
    }

    @Test
    public void zipSkipsEntriesOutsideItsFolder() throws Exception {
        File files = app.getFilesDir();
        File zip = new File(files, "dist.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry inside the target folder and two whose names climb out of it; files2
            // shares the folder's name as a prefix, so only a check on whole path segments keeps
            // it out.
            for (String name : new String[]{"dist/bundle.js", "../evil.js", "../files2/evil.js"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        new ZipExtractorTask(zip.getPath(), files.getPath() + "/", app, true, true).execute();
        // The task runs in the background and starts an activity when it is done, so the test
        // waits for that start.
        assertTrue(Host.waitFor(() -> Host.nextActivity() != null, 10000));
        assertTrue(new File(files, "dist/bundle.js").isFile());
        assertFalse(new File(files.getParentFile(), "evil.js").exists());
        assertFalse(new File(files.getParentFile(), "files2/evil.js").exists());
    }
}
