/*
 * Collects the settings pages that can keep this app running in the background: the system
 * battery-optimization exemption request and a range of vendor auto-start, protected-app and
 * power-manager screens. Only the pages this device can open are kept. Each wrapper pairs an
 * Intent with a type code that tells the caller which page it is. Callers take the list from
 * whiteListMatters, use getType to pick wording, and open a page with startActivitySafely from an
 * Activity. The list is rebuilt on every call, so it reflects the packages installed at that
 * moment.
 */
package com.mireren.gwt.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.mireren.gwt.base.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 各厂商后台运行、自启动、电池优化等白名单设置页面。type 决定提示文字（见 BackgroundPermissionsActivity）。
 */
public class IntentWrapper {

    /**
     * Type codes run from 98 to 119 with no gaps, and whiteListMatters adds each one at most once.
     * Suffixed variants name separate pages, some of them in the same package as another type.
     */
    public static final int DOZE = 98;
    public static final int HUAWEI = 99;
    public static final int HUAWEI_GOD = 100;
    public static final int XIAOMI = 101;
    public static final int XIAOMI_GOD = 102;
    public static final int SAMSUNG_L = 103;
    public static final int MEIZU = 104;
    public static final int MEIZU_GOD = 105;
    public static final int OPPO = 106;
    public static final int SAMSUNG_M = 107;
    public static final int OPPO_OLD = 108;
    public static final int VIVO_GOD = 109;
    public static final int GIONEE = 110;
    public static final int LETV = 111;
    public static final int LETV_GOD = 112;
    public static final int COOLPAD = 113;
    public static final int LENOVO = 114;
    public static final int LENOVO_GOD = 115;
    public static final int ZTE = 116;
    public static final int ZTE_GOD = 117;
    /** 新版 ColorOS 自启动管理 */
    public static final int OPPO_NEW = 118;
    /** vivo 后台高耗电（后台冻结和自动优化） */
    public static final int VIVO_BG = 119;

    /**
     * Fixed at construction. The same intent is used both for the resolveActivity check and for
     * launching.
     */
    private final Intent intent;
    private final int type;

    private IntentWrapper(Intent intent, int type) {
        this.intent = intent;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Builds an explicit-component intent, which resolves only if that exact activity class exists
     * in that package.
     */
    private static IntentWrapper component(String pkg, String cls, int type) {
        return new IntentWrapper(new Intent().setComponent(new ComponentName(pkg, cls)), type);
    }

    /**
     * 本机能打开的白名单设置页面
     */
    public static List<IntentWrapper> whiteListMatters() {
        Context context = App.getContext();
        String pkg = context.getPackageName();
        List<IntentWrapper> all = new ArrayList<>();
        // The ignore-battery-optimizations request action exists only from API 23, so the entry is
        // left out below that level. Its "package:" data names this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            all.add(new IntentWrapper(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .setData(Uri.parse("package:" + pkg)), DOZE));
        }
        all.add(component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", HUAWEI));
        all.add(component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity", HUAWEI_GOD));
        all.add(component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", XIAOMI));
        // This action-based entry carries this app's package name and visible label as extras, not
        // as a component.
        all.add(new IntentWrapper(new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY")
                .putExtra("package_name", pkg)
                .putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager())), XIAOMI_GOD));
        all.add(component("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity", SAMSUNG_L));
        all.add(new IntentWrapper(new Intent("com.meizu.safe.security.SHOW_APPSEC")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("packageName", pkg), MEIZU));
        all.add(component("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity", MEIZU_GOD));
        all.add(component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity", OPPO));
        all.add(component("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity", SAMSUNG_M));
        all.add(component("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity", OPPO_OLD));
        all.add(component("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity", VIVO_GOD));
        all.add(component("com.gionee.softmanager", "com.gionee.softmanager.MainActivity", GIONEE));
        all.add(component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", LETV));
        all.add(component("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity", LETV_GOD));
        all.add(component("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain", COOLPAD));
        all.add(component("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity", LENOVO));
        all.add(component("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity", LENOVO_GOD));
        all.add(component("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager", ZTE));
        all.add(component("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity", ZTE_GOD));
        // This entry shares its package with an earlier one but names a different activity, so
        // both can resolve on one device and appear as two entries.
        all.add(component("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity", OPPO_NEW));
        all.add(component("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity", VIVO_BG));

        PackageManager pm = context.getPackageManager();
        List<IntentWrapper> matters = new ArrayList<>();
        for (IntentWrapper wrapper : all) {
            // A null result means no activity on this device handles the intent, so the entry is
            // dropped. The surviving entries keep the order of the full list.
            if (pm.resolveActivity(wrapper.intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                matters.add(wrapper);
            }
        }
        return matters;
    }

    /**
     * 打开设置页面，失败时忽略
     */
    public void startActivitySafely(Activity activity) {
        // A page that resolved can still refuse to start; for example, a non-exported activity
        // raises SecurityException. The exception is logged and nothing else happens.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
