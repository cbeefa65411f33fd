/*
 * Settings screen that lists, as tappable rows, the background-running permissions that
 * vendor-specific IntentWrapper entries call for. It also adds a notification row when
 * notifications are off and always ends with a row that dismisses the reminder for good. Rows are
 * built in code into llContent. Each row's click either opens the matching system page or records
 * the dismissal.
 */
package com.mireren.gwt.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.utils.DensityConversionUtil;
import com.mireren.gwt.utils.IntentWrapper;
import com.mireren.gwt.utils.NotificationPageUtil;
import com.mireren.gwt.utils.SPUtil;

public class BackgroundPermissionsActivity extends BaseActivity {

    /**
     * Starts this screen from any Context.
     */
    public static void startAC(Context context) {
        Intent intent = new Intent(context, BackgroundPermissionsActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_center)
    TextView tvCenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row height of 45 dp is converted to pixels here, because createView reads it for every
        // row built just below.
        height = DensityConversionUtil.dpToPx(mContext, 45);
        // 权限页面
        initPermissionsView();
        tvCenter.setText("权限设置");
            imgLeft.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.i_back));
            rlLeft.setOnClickListener(v -> {
                App.finishActivity(this);
            });

    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }


    /**
     * Pixel height of each row, set in onCreate before any row exists.
     */
    private int height;

    /**
     * Adds one row per matching IntentWrapper type. Types not named in the switch add nothing.
     */
    private void initPermissionsView() {
        for (IntentWrapper proxyActivity : IntentWrapper.whiteListMatters()) {
            switch (proxyActivity.getType()) {
                case IntentWrapper.DOZE:
                    // On N and above, the DOZE row is skipped when the app already ignores battery
                    // optimizations; the inner break leaves the switch. Below N, nothing is added
                    // for DOZE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        if (powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName()))
                            break;
                        createView("需要忽略【示例应用】的电池优化", proxyActivity);
                    }
                    break;
                case IntentWrapper.HUAWEI:
                    createView( "需要允许【示例应用】自动启动", proxyActivity);
                    break;
                case IntentWrapper.HUAWEI_GOD:
                case IntentWrapper.ZTE_GOD:
                    createView( "【示例应用】需要加入锁屏清理白名单", proxyActivity);
                    break;
                case IntentWrapper.XIAOMI:
                case IntentWrapper.OPPO:
                case IntentWrapper.OPPO_OLD:
                case IntentWrapper.LETV:
                case IntentWrapper.COOLPAD:
                case IntentWrapper.ZTE:
                case IntentWrapper.OPPO_NEW:
                    createView( "需要允许【示例应用】的自启动", proxyActivity);
                    break;
                case IntentWrapper.XIAOMI_GOD:
                    createView( "需要关闭【示例应用】的神隐模式", proxyActivity);
                    break;
                case IntentWrapper.SAMSUNG_L:
                case IntentWrapper.SAMSUNG_M:
                    createView( "需要允许【示例应用】的自启动,在【内存】【自动运行应用程序】中", proxyActivity);
                    break;
                case IntentWrapper.MEIZU:
                    createView( "需要允许【示例应用】保持后台运行", proxyActivity);
                    break;
                case IntentWrapper.MEIZU_GOD:
                    createView( "【示例应用】需要在待机时保持运行", proxyActivity);
                    break;
                case IntentWrapper.VIVO_GOD:
                case IntentWrapper.GIONEE:
                    createView( "【示例应用】需要加入应用自启和绿色后台白名单", proxyActivity);
                    break;
                case IntentWrapper.LETV_GOD:
                    createView( "需要禁止【示例应用】被自动清理", proxyActivity);
                    break;
                case IntentWrapper.LENOVO:
                    createView( "需要允许【示例应用】的后台运行", proxyActivity);
                    break;
                case IntentWrapper.LENOVO_GOD:
                    // There is no break here, so LENOVO_GOD also runs the VIVO_BG case and adds
                    // two rows: the power-saving one and the background-freeze one.
                    createView( "需要关闭【示例应用】的后台耗电优化", proxyActivity);
                    // 继续添加后台冻结的提示
                case IntentWrapper.VIVO_BG:
                    createView(
                        "需要关闭【示例应用】后台冻结和自动优化,请在【其他】中找到示例应用",
                            proxyActivity);
                    break;
            }
        }
        // 判断通知
        boolean isNotification = NotificationPageUtil.isOpenNotification(this);
        // The notification row has no IntentWrapper; its click is handled through
        // FuncButton.notificationButton instead.
        if (!isNotification)
            createView( "需要开启【示例应用】通知权限", null, FuncButton.notificationButton);


        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
        manager.areNotificationsEnabled();

        // 提示可以忽略
       
        createView( "已设置,永久忽略提醒 !", null, FuncButton.ignoreButton);
       
    }

    /**
     * Rows created through this overload are background-permission rows, and their click opens the
     * wrapper's settings page.
     */
    private void createView(String words, IntentWrapper proxyActivity) {
        createView(words, proxyActivity, FuncButton.backgroundButton);
    }

    /**
     * Builds one white-on-colored, centered 16sp row. On click, ignoreButton and
     * notificationButton are checked first, and only after them is the wrapper launched. A
     * background row with a null wrapper does nothing.
     */
    private void createView(String words, IntentWrapper proxyActivity, FuncButton funcButton) {
        TextView textView = new TextView(mContext);
        textView.setHeight(height);
        textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_tab_pressed));
        textView.setText(words);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        textView.setOnClickListener(v -> {
            if (funcButton == FuncButton.ignoreButton) {
                // 永久忽略该提醒
                SPUtil spUtil = SPUtil.init();
                // Stores the "ignorePermissions_updated" flag so the reminder can be suppressed
                // later, then closes the screen.
                spUtil.put("ignorePermissions_updated", true);
                App.finishActivity(this);
            }
            else if (funcButton == FuncButton.notificationButton) {
                // 打开通知设置
                NotificationPageUtil.open(mContext);
            }
            else if (proxyActivity != null) {

                proxyActivity.startActivitySafely(this);
            }
        });
        llContent.addView(textView);
        // getLayoutParams is only non-null after addView, since LinearLayout assigns its own
        // margin-capable params then. The margins must therefore be set after adding. For example,
        // 20 dp becomes 60 px at density 3 on the left, top and right, with 0 at the bottom.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        int margin = DensityConversionUtil.dpToPx(mContext, 20);
        params.setMargins(margin, margin, margin, 0);
    }


    /**
     * Selects the click behavior of a row in createView.
     */
    enum FuncButton {
        ignoreButton,
        notificationButton,
        backgroundButton
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_background_permissions;
    }

}
