/*
 * Robolectric tests of HomeActivity against a local BackendServer. When it starts, the activity
 * starts the location and timing services and opens its pages. It also compares the app version
 * and the MD5 of bundle.js with the server's answer, which can lead to an APK update offer and to
 * a dist.zip download that is unpacked into the files dir. start() grants permissions, stores a
 * version and writes a bundle before the activity is built, so each test chooses the decision that
 * is taken. drain and alert read back what was started or shown, and tearDown stops the server and
 * unbinds FileDownloader after each test.
 */
package com.mireren.gwt.view.activity;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.webkit.WebView;

import com.liulishuo.filedownloader.FileDownloader;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.bean.pojo.AppVersionOut;
import com.mireren.gwt.service.ZipExtractorTask;
import com.mireren.gwt.utils.FileMD5Util;
import com.mireren.gwt.utils.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gwtstub.BackendServer;

/** HomeActivity's start, its version and bundle MD5 decisions, the bundle update. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The service list that drain(true) returns after onCreate, in start order and with a trailing
     * space as drain writes it.
     */
    private static final String LOCATION = ".service.LocationService .service.TimingService ";
    private final Application app = RuntimeEnvironment.getApplication();
    private SPUtil sp;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        sp = SPUtil.init();
        server = Host.backend();
    }

    @After
    public void tearDown() {
        server.stop();
        FileDownloader.getImpl().unBindService();
    }

    /**
     * A null bundle leaves no bundle.js, but the dist directory is still created.
     */
    private HomeActivity start(String appVersion, String bundle) throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        sp.put("appVersion", appVersion);
        File file = new File(app.getFilesDir(), "dist/bundle.js");
        file.getParentFile().mkdirs();
        if (bundle != null) Files.write(file.toPath(), bundle.getBytes());
        return Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(app)).setup().get();
    }

    /** Started services or activities: short class name (+ page). */
    private String drain(boolean services) {
        StringBuilder out = new StringBuilder();
        Intent i;
        while ((i = services ? shadowOf(app).getNextStartedService() : Host.nextActivity()) != null) {
            out.append(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName())
                    .append(services ? "" : i.getStringExtra("mPushData")).append(' ');
        }
        return out.toString();
    }

    /**
     * Returns the first showing AlertDialog with this title, or null, so it also serves as a check
     * that the dialog is present.
     */
    private static AlertDialog alert(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Runs the bundle download, waits for the new root, and checks the files hold the server's bundle. */
    private void assertServerBundleDownloaded(HomeActivity home) throws Exception {
        // The location services (onCreate) come before FileDownloader's.
        shadowOf(app).getNextStartedService();
        // The second of the two location services is skipped here as well, leaving the download
        // service next in the queue.
        shadowOf(app).getNextStartedService();
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 10000));
        // The recorded services are only recorded until Host.runStartedServices runs them, which
        // makes the download happen.
        Host.runStartedServices();
        assertTrue(Host.waitFor(() -> drain(false).contains(".view.activity.HomeActivity"), 10000));
        // The unpacked bundle must hash to the currentPackVision that the server reported.
        assertEquals(home.appVersionOut.getCurrentPackVision(),
                FileMD5Util.getFileMD5Path(app.getFilesDir() + "/dist/bundle.js"));
    }

    /**
     * Clicks the positive button, then allows 100 ms for whatever the click starts.
     */
    private static void confirm(AlertDialog alert) {
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
    }

    @Test
    public void homeStartsEverythingAndOffersApkUpdate() throws Exception {
        // Each precondition here triggers one prompt: the installed com.vmos.app package triggers
        // the cheat warning, and the disabled GPS and network providers trigger the location
        // dialog.
        sp.put("accessToken", "token-new");
        sp.put("userType", "0");
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.vmos.app";
        shadowOf(app.getPackageManager()).installPackage(cheat);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = start("1.0.0", "old bundle");
        StringBuilder pages = new StringBuilder();
        // Page starts are collected into pages across polls, because each drain returns only the
        // new starts.
        assertTrue(Host.waitFor(() -> pages.append(drain(false)).indexOf(
                "MainActivity{url: '/systemSelectPartPage'") > 0 && alert("系统更新") != null, 10000));
        assertTrue(Host.texts(home.findViewById(R.id.tab_bottom)).containsAll(Arrays.asList("首页", "我的")));
        assertFalse(sp.getString("channelId").isEmpty());
        assertEquals(LOCATION, drain(true));

        // The prompts are answered in order: location opens the location settings, the update
        // starts DownLoadAPKService, and confirming the cheat warning finishes the activity.
        confirm(alert("定位服务未开启"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextActivity().getAction());
        confirm(alert("系统更新"));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(".service.DownLoadAPKService", download.getComponent().getShortClassName());
        // The version extra carries the server's APK URL, so the download service takes it from
        // the server's answer.
        assertEquals(server.getRootUrl() + "app.apk", ((AppVersionOut) download.getSerializableExtra("version")).getApkUrl());
        assertEquals("本机存在作弊软件，请先卸载后才能使用(com.vmos.app)", shadowOf(alert("提示")).getMessage().toString());
        confirm(alert("提示"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void sameVersionAndSameBundleDownloadNothing() throws Exception {
        // Using the same version, 1.0.1, and the same bytes as the server's stub bundle gives
        // matching MD5s, so no update dialog appears and no dist.zip is written.
        HomeActivity home = start("1.0.1", new String(Files.readAllBytes(Paths.get("stubs/dist/bundle.js"))));
        assertTrue(Host.waitFor(() -> home.appVersionOut.getCurrentAppVision() != null, 10000));
        // Waits 1500 ms more, so that a late dialog or download would still be seen.
        Host.run(1500);
        assertNull(alert("系统更新"));
        assertEquals(LOCATION, drain(true));
        assertFalse(new File(app.getFilesDir(), "dist.zip").exists());
    }

    /** Versions compare part by part as numbers: a server's 1.10.0 is newer than 1.9.0. */
    @Test
    public void newerServerVersionByNumberOffersUpdateAndBundle() throws Exception {
        HomeActivity home = start("1.9.0", "old bundle");
        assertTrue(Host.waitFor(() -> home.appVersionOut.getCurrentAppVision() != null, 10000));
        assertEquals(LOCATION, drain(true));
        // Replays the version decision with 1.10.0. A plain string comparison would rank it below
        // 1.9.0 ('1' < '9'), so the dialog appearing shows that the parts are compared as numbers.
        home.appVersionOut.setCurrentAppVision("1.10.0");
        home.downApkSuccess(home.appVersionOut);
        alert("系统更新").getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 取消: the bundle is still checked
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 10000));
    }

    @Test
    public void otherBundleMd5DownloadsUnzipsAndLoadsFromFiles() throws Exception {
        // "old bundle" hashes differently from the server's bundle, which forces the download.
        assertServerBundleDownloaded(start("1.0.1", "old bundle"));
        String files = app.getFilesDir().getPath();

        // A new HomeActivity now loads index.html from the files dir instead of the assets.
        WebView page = Host.launch(HomeActivity.newIntent(app)).get().findViewById(R.id.webView);
        Host.run(500);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://" + files + "/dist/index.html#/"));
    }

    /** A dist.zip that fails to unpack at launch, with no bundle, is followed by the server's bundle. */
    @Test
    public void zipThatFailsToUnpackAtLaunchIsFollowedByDownload() throws Exception {
        // A dist.zip that cannot be read, with no bundle.js beside it.
        Files.write(new File(app.getFilesDir(), "dist.zip").toPath(), "this is not a zip".getBytes());
        assertServerBundleDownloaded(start("1.0.1", null));
    }

    /** A downloaded bundle that fails to unpack (a damaged file in it) is not switched to, and its part goes. */
    @Test
    public void bundleThatFailsToUnpackIsNotSwitchedTo() throws Exception {
        // Builds a zip holding two 4096-byte entries of zeros.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"dist/bundle.js", "dist/index.html"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[4096]);
            }
        }
        byte[] archive = bytes.toByteArray();
        // Finds the first occurrence of the name "dist/index.html" (15 characters) and overwrites
        // the eight bytes that follow it, damaging the second entry while the first stays
        // readable.
        int data = new String(archive, StandardCharsets.ISO_8859_1).indexOf("dist/index.html") + 15;
        Arrays.fill(archive, data, data + 8, (byte) 0xFF);
        File files = app.getFilesDir();
        Files.write(new File(files, "dist.zip").toPath(), archive);
        ZipExtractorTask task = new ZipExtractorTask(files + "/dist.zip", files + "/", app, true, true); // as after the download
        task.execute();
        assertTrue(Host.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 10000));
        // No new root is started, and the bundle.js already unpacked from the first entry is
        // removed.
        assertNull(Host.nextActivity());
        assertFalse(new File(files, "dist/bundle.js").exists());
    }
}
