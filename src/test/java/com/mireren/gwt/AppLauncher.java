package com.mireren.gwt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.view.activity.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import gwtstub.BackendServer;

/**
 * The start (the host's part, not a test): runs the app in Robolectric from its launcher
 * activity AppStart against the backend stand-in, runs the services it starts, follows every
 * activity it starts, and prints each screen (class, title, visible texts) and writes it as a PNG
 * under target/screens/. Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private int screens;

    @Test
    public void start() throws Exception {
        Host.freshProcess();
        BackendServer server = Host.backend();
        System.out.println("backend stand-in at " + server.getRootUrl());
        // The user allows what the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A launch after the first: the guide was seen for this version, so the splash leads to the ad.
        SPUtil.init().put("appVersion", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(AppStart.class).setup();
        show(controller.get());
        Dialog shown = null;
        for (int step = 0; step < 12; step++) {
            Host.runStartedServices();
            Intent[] next = new Intent[1];
            Host.waitFor(() -> (next[0] = Host.nextActivity()) != null, 5000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                show("dialog over " + controller.get().getClass().getSimpleName(), "",
                        dialog.getWindow().getDecorView());
            }
            if (next[0] == null || next[0].getComponent() == null) {
                break;
            }
            controller = Host.launch(next[0]);
            Host.run(1500);
            show(controller.get());
        }
        Host.runStartedServices();
        server.stop();
    }

    private void show(Activity activity) throws Exception {
        show(activity.getClass().getName(), String.valueOf(activity.getTitle()),
                activity.getWindow().getDecorView());
    }

    private void show(String name, String title, View root) throws Exception {
        screens++;
        System.out.println("== screen " + screens + ": " + name + " | title: " + title);
        System.out.println("   texts: " + Host.texts(root));
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, screens + "-" + name.replaceAll(".*\\.", "").replace(' ', '_') + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   png: " + png.getPath());
        }
    }
}
