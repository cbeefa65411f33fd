/*
 * Launch screen that decides between the guide flow and the ad/home path by comparing the
 * installed app version with the one stored in SPUtil. It then records the current version, the
 * bundle.js MD5 and the device info. isJumpGuideActivity must read "appVersion" before
 * initEquipment overwrites it. On the normal path, a zoom animation on the start image ends by
 * finishing this screen and opening AdActivity.
 */
package com.mireren.gwt.view.activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.utils.ACache;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.FileMD5Util;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.StringUtil;

public class AppStart extends BaseActivity {
    @BindView(R.id.view_status_bar)
    public View statusBar;
    @BindView(R.id.img_start)
    ImageView imgStart;
    /**
     * Duration in milliseconds of the zoom animation in goHomeActivity.
     */
    private final static int DELAY_TIME = 1000;
    private SPUtil sp = SPUtil.init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher relaunches an app whose task already exists, this screen arrives with
        // BROUGHT_TO_FRONT. Finishing at once shows the existing task instead of restarting the
        // splash flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        View decorView = getWindow().getDecorView();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏底部导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN);//隐藏顶部状态栏
        }else{
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Sets the update-check flag in the cache on every launch that gets past the check above.
        ACache.get().put("isCheckUpdate",true);
        isJumpGuideActivity();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (imgStart != null) {
            imgStart.clearAnimation();
        }
    }

    private void isJumpGuideActivity() {
        String nowVersionName = "";
        try {
            nowVersionName = getPackageManager().getPackageInfo(getApplication().getPackageName(),0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            // If the package lookup fails, the stored version is used, so the comparison below
            // compares the stored value with itself.
            nowVersionName = sp.getString("appVersion");
        }
        // Numeric parts compare as numbers: "2.0" and "1.10" are both above "1.9". It must run
        // before initEquipment, which overwrites "appVersion" with the current version.
        int ret = StringUtil.compareVersion(nowVersionName, sp.getString("appVersion"));
        initEquipment();
        // A positive result means the running version is ahead of the one stored last time, so the
        // guide is shown instead of the ad.
        if(ret > 0){
            finish();

            startActivity(GuideActivity.newIntent(mContext));
        }
        else {
            goHomeActivity();
        }
    }

    /**
     * Scales the start image up to 112% over DELAY_TIME ms, after a 100 ms delay. When the
     * animation ends, this screen is replaced by AdActivity.
     */
    public void goHomeActivity() {
        imgStart.animate().scaleX(1.12f).scaleY(1.12f)
            .setDuration(DELAY_TIME).setStartDelay(100)
            .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view field may already be cleared by the time the animation ends, hence the
                // null check.
                if (imgStart != null) {
                    imgStart.clearAnimation();
                }

                finish();
                startActivity(AdActivity.newInstance(mContext));

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }




    @Override
    protected int getViewId() {
        return R.layout.activity_app_start;
    }

    /**
     * Stores three values in SPUtil. "packVersion" is the MD5 of files/dist/bundle.js.
     * "appVersion" is the installed versionName, or "0" if the lookup fails. "deviceInfo" is MODEL
     * and RELEASE joined by a comma.
     */
    private void initEquipment() {
        String packVersion = FileMD5Util.getFileMD5Path(getFilesDir().getPath() + "/dist/bundle.js");
        sp.put("packVersion", packVersion);
        String appVersion = "0";
        try {
            appVersion = getPackageManager().getPackageInfo(getApplication().getPackageName(),0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            DLog.e("APP版本号获取失败...");
        }
        sp.put("appVersion", appVersion);

        sp.put("deviceInfo", Build.MODEL +"," +Build.VERSION.RELEASE);
    }
}
