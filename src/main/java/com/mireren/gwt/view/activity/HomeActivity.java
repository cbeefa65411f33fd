/*
 * Host screen that checks the device, asks for location and storage permissions, checks the
 * server's app version and prepares a local web bundle before showing MainFragment. onCreate reads
 * config.json into the cache and then loads the root fragment; alongside this, the generated
 * permission dispatcher runs initApkVersion, whose response goes to downApkSuccess. That method
 * either offers an APK update through DownLoadAPKService or calls init. init checks bundle.js
 * against the server's pack MD5, extracts an already downloaded dist.zip, or downloads one, and a
 * finished download ends in ZipExtractorTask. The appVersionOut field is shared by the version
 * response and every zip step.
 */
package com.mireren.gwt.view.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.baidu.android.pushservice.PushManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lonelymushroom.viewlib.beans.AlertBean;
import com.lonelymushroom.viewlib.widget.AlertWidget;
import com.lonelymushroom.viewlib.widget.DialogUpdateWidget;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.bean.pojo.AppVersionIn;
import com.mireren.gwt.bean.pojo.AppVersionOut;
import com.mireren.gwt.network.RxHelper;
import com.mireren.gwt.service.ApiEnum;
import com.mireren.gwt.service.DownLoadAPKService;
import com.mireren.gwt.service.LocationService;
import com.mireren.gwt.service.TimingService;
import com.mireren.gwt.service.ZipExtractorTask;
import com.mireren.gwt.service.api.TaskApi;
import com.mireren.gwt.utils.ACache;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.FileMD5Util;
import com.mireren.gwt.utils.GPSUtil;
import com.mireren.gwt.utils.PhoneUtil;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.ServiceUtils;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.view.fragment.MainFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * PermissionsDispatcher generates HomeActivityPermissionsDispatcher from this annotation; it wraps
 * initApkVersion in a runtime permission check and sends each outcome to the matching annotated
 * method below.
 */
@RuntimePermissions
public class HomeActivity extends BaseActivity {

    /**
     * bean 配置接口缓存
     */
    public static final String CONFIG_JSON_ACACHE = "configJsonACache";

    /**
     * Builds an intent for this activity that carries a default mPushData payload: empty data and
     * the root url.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("mPushData", "{'data':{},'url':'/'}");
        return intent;
    }

    /**
     * Preferences wrapper shared by the version checks: it stores deviceId and supplies the
     * locally recorded appVersion.
     */
    SPUtil sp = SPUtil.init();

    //作弊、虚拟定位、多开类软件包名
    String[] bad_package = {"com.yunyou", "xyz.xccb.liddhe", "com.virtual.anylocation", "com.dw.zzql",
            "com.fanweilin.coordinatemap", "cn.perfect.clockinl", "com.zbkj.xunweiqi", "com.zhaobang.alloc",
            "com.jimi.tuqiang", "com.chenxing.position", "free.game.video.box.fun", "com.justmmock.location",
            "com.cxab.magicbox", "com.weilai.location", "com.pdwl.mockgps", "com.sheshou.findlocation",
            "ltd.lemeng.mockmap", "com.shi.qinglocation", "com.example.locationphone", "com.yifan.dingwei",
            "com.hy.clone", "info.red.virtual", "com.xhfenshen.android", "cn.chuci.and.wkfenshen", "com.stx.vitualdk",
            "com.yiqiang.xmaster", "com.flakesnet.kuaidingwei", "com.jtdwsq.sss", "com.bly.dkplat",
            "com.moli.gpslocation", "com.android.dkminivm", "com.zb.xapp", "com.qmd.location", "com.pxinnet.weixun",
            "com.vmos.app", "com.custom.cellphonelocation", "com.huirw.dkfs", "com.vphonegaga.titan",
            "com.example.qg_self_locate_app", "com.xunrui.duokai_box", "com.wen.zhaota", "com.techlz.yunshouji",
            "com.weixikeji.positionmonitor", "com.hcdingwei.baoyyb", "com.zxqy.shoujidingwei",
            "com.xdsznkjdwxm.weizhizhuizongqi", "com.zyanguwzcjpqnvu", "com.wsw.sjrj", "com.f1player", "com.vmos.pro",
            "com.twx.location", "com.shunma.find.people", "com.stx.jtmulti", "cn.v8box.app", "com.boly.wxmultopen",
            "com.minigps.guardmaster", "com.ls2021.locaitonpeople", "com.droi.adocker.pro", "com.hxmun.familylocation",
            "com.neptune.tmap", "com.bfjr.bdwxdt", "com.zuixinhaoma.dingwei", "com.xiaomengqi.daohang",
            "com.xindian.location", "com.pedesx.location.cps", "com.kuxiong.phonelocation", "com.qbqj.beidoudingwei",
            "com.imuji.vhelper", "com.xuanyou2022.locaitonpeople", "com.qianniu.dingwei", "com.ranres.tracker",
            "com.xinmei.pdjj", "com.zai.app", "com.apa.wxdwb", "com.jurui.dingwei", "com.xihang.sksh",
            "com.fnmei.beidou", "com.shuquku.xunren", "com.smallyin.moreopen", "com.hc.friendtrack", "cn.wywk.app",
            "com.cpsdna.xingcheweishi", "com.pos.jloc", "com.slxk.zeroenterprise", "com.daovay.fin",
            "com.pdf.shoujihaomadingwei", "com.whsg.gededw", "tech.pengns.location", "com.yanjiuiot.app.chelianxing",
            "com.lbs.lbspos", "com.wsw.shoujidingwei", "com.xn.ships66", "com.fw.abl.gt", "com.cyjh.ddyun",
            "com.qqgqjj.wxdtf", "com.unking.yiguanai", "com.hjkj66.fakecall", "com.tgelec.aibeile2", "com.bdxzr.xgyykj",
            "com.hkx.youandme"};

    /**
     * BaseActivity inflates this layout, and it must contain fl_container because loadRootFragment
     * targets that id.
     */
    @Override
    protected int getViewId() {
        return R.layout.activity_home_main;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The blocklist scan only shows a dialog, so the rest of startup carries on while the
        // dialog is open.
        checkapk();

        //安卓8.0以下锁定竖屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Config and the root fragment load only on a fresh start; when the activity is recreated
        // from saved state this step is skipped.
        if (savedInstanceState == null) {
            initConfigJson();
        }

        // The GPS prompt is shown before the permission request below.
        initGPSIsOpen();

        //检查版本更新
        HomeActivityPermissionsDispatcher.initApkVersionWithCheck(this, false);
        //百度推送平台初始化
        initBaiDuPush();
        // The location and timing services start here whatever the outcome of the permission
        // request.
        initLocation();
        init_weixin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest intent, not the one
        // that first created the activity.
        setIntent(intent);
    }

    @Override
    public void onBecameForeground() {
        // Passing true makes the version request run even after isCheckUpdate has been cached as
        // false.
        super.onBecameForeground();
        //检查版本更新
        HomeActivityPermissionsDispatcher.initApkVersionWithCheck(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeating the scan on every resume catches a listed package installed while the app was
        // in the background.
        checkapk();
        // Umeng session tracking; it must stay paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 检查app版本
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void initApkVersion(boolean isforce) {

        //保存设备唯一识别码到sharedPreferred中
        String deviceId = PhoneUtil.getOnlyDeviceId();
        // The device id is written again on every permitted version check.
        sp.put("deviceId", deviceId);

        // isPass starts true so the first launch, with nothing cached yet, contacts the server.
        // Once initConfigJson finishes it caches false, so after that only forced calls (isforce
        // true from onBecameForeground) send the request.
        boolean isPass = true;

        //当第一次进入首页时执行,用于和服务器交互版本问题
        ACache aCache = ACache.get();
        Object result = aCache.getAsObject("isCheckUpdate");

        if (result != null) {
            // The cast assumes the cached value is a Boolean, as initConfigJson stores it.
            isPass = (boolean) result;
        }
        //交互
        if (isforce || isPass) {

            // On success the response is saved to the field before downApkSuccess runs, because
            // the later zip steps read packUrl and the pack MD5 from it. On failure init runs with
            // the field unchanged.
            addSubscribe(TaskApi.service.appVersion(ApiEnum.appVersion.getUrl(), new AppVersionIn())
                    .compose(RxHelper.handleResult())
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe((Action1<AppVersionOut>) appVersionOut -> {
                        this.appVersionOut = appVersionOut;
                        downApkSuccess(appVersionOut);
                    }, throwable -> {
                        //请求失败也进入 加载zip包和 获取config.json
                        init();
                    }));
        }
    }

    /**
     * Starts as an empty AppVersionOut rather than null and is replaced by each successful version
     * response.
     */
    AppVersionOut appVersionOut = new AppVersionOut();

    void downApkSuccess(AppVersionOut version) {
        // The local version string is compared with the server's currentAppVision, and only a
        // negative compareVersion result opens the upgrade dialog. A null response or an empty
        // server version goes straight to init.
        String appVersion = sp.getString("appVersion");
        //是否升级
        if (version != null && StringUtil.isNotEmpty(version.getCurrentAppVision()) && StringUtil.compareVersion(appVersion, version.getCurrentAppVision()) < 0) {


            AlertBean alertBean = new AlertBean();
            alertBean.setTitle("系统更新");
            alertBean.setMessage(version.getUpgradeDetail());
            // Only the exact string "1" sets judgment false; any other value, null included, sets
            // it true.
            if ("1".equals(version.getIsForce())) {
                alertBean.setJudgment(false);
            } else {
                alertBean.setJudgment(true);
            }

            AlertWidget.init().createAlert(this, alertBean, bl -> {
                if (bl) {
                    // Accepting passes the whole version response to DownLoadAPKService and skips
                    // init, so the zip bundle is not prepared on that path.
                    Intent intent = new Intent(mContext, DownLoadAPKService.class);
                    intent.putExtra("version", version);
                    //启动service
                    startService(intent);
                } else {
                    //进入 加载zip包和 获取config.json
                    init();
                }
            });
        } else {
            //进入 加载zip包和 获取config.json
            init();
        }
    }

    /**
     * Runs when the user has permanently refused one of the permissions. Confirming opens this
     * app's system details page so they can be granted by hand; declining falls back to init
     * without a version check.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void downApkNeverAskAgain() {
        AlertBean alertBean = new AlertBean();
        alertBean.setTitle("提示");
        alertBean.setMessage("1.定位服务未开启，无法进行物流轨迹跟踪。\n2.文件储存服务未开启，APP无法及时更新功能。\n请进入应用信息【权限】中打开开关，允许万路通使用服务。");
        alertBean.setJudgment(false);
        alertBean.setConfirm("是");
        AlertWidget.init().createAlert(this, alertBean, bool -> {
            if (bool) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            } else {
                init();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is required, because the generated dispatcher decides from it
        // whether to call initApkVersion or one of the denied handlers.
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void downApkPermissionDenied() {
        // The bundle is still prepared after the toast, but appVersionOut keeps its initial empty
        // value because no version request was made.
        showToast("未获取到文件储存权限或者定位权限,更新失败");
        init();
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void downApkShowRationale(PermissionRequest request) {
        // Continues straight to the system permission dialog without showing an explanation first.
        request.proceed();
    }


    /**
     * 设置顶部Fragment的回调动作
     */
    public void setCallBackAction(PopActivityBean popActivityBean) {
        // Callers must ensure MainFragment is the top fragment; if any other fragment type is on
        // top, the cast throws ClassCastException.
        MainFragment mainFragment = (MainFragment) getTopFragment();
        mainFragment.setCallBackAction(popActivityBean);
    }


    private void initLocation() {
        // Both services start on every onCreate through ServiceUtils.
        ServiceUtils.startService(LocationService.newIntent(this));
        ServiceUtils.startService(TimingService.newIntent(this));
    }


    /**
     * 微信 相关
     */
    private void init_weixin() {
        // The WeChat API object is stored on the App singleton for use elsewhere. The receiver
        // registers the app id again whenever WeChat broadcasts its refresh action.
        App.getInstance().api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                App.getInstance().api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void initConfigJson() {

        ACache aCache = ACache.get();

        addSubscribe(
                Observable
                        .unsafeCreate(subscriber -> {
                            // A config.json inside the files dist folder, which the zip extraction
                            // produces, takes priority over the copy packaged in assets.
                            File jsonFile = new File(getFilesDir().getPath() + "/dist/config.json");

                            BufferedReader reader = null;
                            InputStreamReader inputStreamReader = null;
                            try {
                                if (jsonFile.exists() && jsonFile.isFile()) {
                                    inputStreamReader = new InputStreamReader(new FileInputStream(jsonFile), StandardCharsets.UTF_8);
                                } else {
                                    inputStreamReader = new InputStreamReader(getAssets().open("dist/config.json"), StandardCharsets.UTF_8);
                                }
                                // When ready() reports false the file is treated as empty and the
                                // error path runs, which still loads the fragment.
                                if (inputStreamReader.ready()) {
                                    reader = new BufferedReader(inputStreamReader);

                                    StringBuilder strBuffer = new StringBuilder();
                                    String str = "";
                                    // Lines are joined with no separators; JSONObject parsing does
                                    // not need the newlines.
                                    while ((str = reader.readLine()) != null) {
                                        strBuffer.append(str);
                                    }

                                    // onCompleted follows onNext immediately, so the cache is
                                    // filled before the fragment is created.
                                    subscriber.onNext(new JSONObject(strBuffer.toString()));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new IOException("config.json is empty"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            } catch (IOException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            } finally {
                                // Both readers are closed in the finally block whatever the
                                // outcome; reader wraps inputStreamReader, so closing reader also
                                // closes the stream.
                                try {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                    if (inputStreamReader != null) {
                                        inputStreamReader.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        })
                        .compose(RxHelper.rxSchedulerHelper())
                        .subscribe(new Subscriber<JSONObject>() {
                            // The order is load MainFragment, then the role redirect, then turn
                            // off the automatic update check.
                            @Override
                            public void onCompleted() {
                                //加载Fragment
                                loadRootFragment(R.id.fl_container, MainFragment.newInstance());

                                //其他用户类型 跳转选择角色
                                jumpNotUserType();

                                //首页加载后不再自动检查更新
                                aCache.put("isCheckUpdate", false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error is routed into onCompleted so the home screen still
                                // appears and the flag is still set. The cache keeps whatever
                                // config an earlier run stored.
                                DLog.e(e.getMessage());
                                //读取失败也加载Fragment
                                onCompleted();
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                // Removing the entry first and then putting the new one replaces
                                // any earlier config stored under the same key.
                                aCache.remove(CONFIG_JSON_ACACHE);
                                aCache.put(CONFIG_JSON_ACACHE, jsonObject);
                            }
                        }));
    }


    //其他用户跳转提示
    private void jumpNotUserType() {
        // The redirect fires only for a logged-in user (non-empty accessToken) whose userType is
        // exactly "0". It opens MainActivity on the role selection route.
        SPUtil init = SPUtil.init();
        String accessToken = init.getString("accessToken");
        String userType = init.getString("userType");
        if (StringUtil.isNotEmpty(accessToken) && userType != null && "0".equals(userType)) {
            startActivity(MainActivity.newIntent(mContext, "{url: '/systemSelectPartPage',data: {type:'selectRole'}}"));
        }
    }

    private void initBaiDuPush() {
        //初始化百度推送平台（0 为 API Key 方式登录）
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
    }


    /**
     * Every installed package is checked against bad_package. If several match, the dialog names
     * the last one in getInstalledPackages order, because each match overwrites perTitle.
     */
    private void checkapk() {
        PackageManager pm = getPackageManager();
        String perTitle = "";
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            String packageName = info.packageName;
            if (Arrays.asList(bad_package).contains(packageName)) {
                perTitle = packageName;
            }
        }
        // An empty perTitle means nothing matched, and no dialog is shown.
        if (!StringUtil.isEmpty(perTitle)) {

            AlertBean alertBean = new AlertBean();
            alertBean.setTitle("提示");
            alertBean.setMessage("本机存在作弊软件，请先卸载后才能使用(" + perTitle + ")");
            alertBean.setJudgment(false);
            alertBean.setConfirm("确定");

            // Only a positive answer finishes the activity.
            AlertWidget.init().createAlert(this, alertBean, bl -> {
                if (bl) {
                    //退出系统
                    HomeActivity.this.finish();
                }

            });
        }
    }


    private void checkadb() {
        //判断adb是否开启
        boolean flag = false;

        try {
            if (Settings.Secure.getInt(this.getContentResolver(), Settings.Global.ADB_ENABLED) != 0) {
                flag = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (flag) {
            AlertBean alertBean = new AlertBean();
            alertBean.setTitle("提示");
            alertBean.setMessage("请关闭USB调试");
            alertBean.setJudgment(false);
            alertBean.setConfirm("是");

            AlertWidget.init().createAlert(this, alertBean, bl -> {
                if (bl) {
                    //打开开发者选项设置
                    startActivity(new Intent(
                            Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                }

            });

        }
    }

    private void checkFack() {
    }

    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的，未开启时提示打开
     */
    private void initGPSIsOpen() {
        // GPSUtil decides whether location is on; a positive answer hands off to GPSUtil.openGPS
        // to reach the settings.
        if (!GPSUtil.isOPen(this)) {

            AlertBean alertBean = new AlertBean();
            alertBean.setTitle("定位服务未开启");
            alertBean.setMessage("开启万路通定位服务，实时掌控物流跟踪信息。");
            alertBean.setJudgment(true);

            AlertWidget.init().createAlert(this, alertBean, bl -> {
                if (bl) {
                    //打开定位设置
                    GPSUtil.openGPS(mContext);
                }

            });

        }
    }
    /*--------------------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/

    /**
     * 进入 加载zip包和 获取config.json
     */
    private void init() {

        // All paths sit under the app's private files directory: dist/bundle.js is the extracted
        // bundle and dist.zip is the downloaded archive.
        String path = getFilesDir().getPath();
        //bundle.js文件是否存在，存在就检查加载
        File file = new File(path + "/dist/bundle.js");
        boolean bundle = file.exists() && file.isFile();

        //下载的zip包是否存在，存在就解压
        File zipFile = new File(path + "/dist.zip");
        boolean isDownAndUpdate = zipFile.exists() && zipFile.isFile();

        // The order of checks matters. An existing bundle is verified and possibly replaced; a
        // leftover zip is extracted without downloading it again; only when neither exists is a
        // fresh download started.
        if (bundle) {
            //校验 和更新zip包
            isUpdateZip();
        } else if (isDownAndUpdate) {
            //使用 下载的zip去解压zip包，
            doZipExtractorWork(false);
        } else {
            //下载zip包
            downZip();
        }
    }

    /**
     * 检查更新版本
     */
    public void isUpdateZip() {
        // The server's pack version is used as the expected MD5 of bundle.js, and an empty string
        // stands in when there is no response.
        String md5 = appVersionOut != null ? appVersionOut.getCurrentPackVision() : "";
        // If the server sends hash X and the local bundle hashes to Y, a new zip is downloaded.
        // Equal hashes keep the current bundle, and a null hash from an unreadable file also
        // triggers a download.
        String bundlemd5 = FileMD5Util.getFileMD5Path(getFilesDir().getPath() + "/dist/bundle.js");

        //MD5的存在性，有没有出错，是否和新版本MD5相同，
        if (bundlemd5 == null || !bundlemd5.equals(md5)) {
            //下载zip包
            downZip();
        }
    }


    private void downZip() {

        String appVersion = sp.getString("appVersion");

        // A download starts only when a pack URL is present and the local app version is not newer
        // than the server's (compareVersion at most zero). With no successful response the field's
        // empty defaults decide this, and a null URL means nothing is downloaded.
        if (appVersionOut != null && appVersionOut.getPackUrl() != null && (StringUtil.compareVersion(appVersion, appVersionOut.getCurrentAppVision()) <= 0)) {
            // setForceReDownload makes FileDownloader fetch the whole file again even when a
            // dist.zip is already there; the tag labels this task.
            FileDownloader.getImpl().create(appVersionOut.getPackUrl())
                    .setPath(mContext.getFilesDir().getPath() + "/dist.zip")
                    .setListener(createListener())
                    .setTag("downLoadZip")
                    .setForceReDownload(true)
                    .start();
        }

    }


    /*****************************文件下载--相关*******************************/

    /**
     * 创建下载监听的方法
     *
     * @return FileDownloadListener
     */
    private FileDownloadListener createListener() {
        // The large-file listener reports sizes as long, so archives over 2 GB do not overflow the
        // byte counts.
        return new FileDownloadLargeFileListener() {

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                // The progress dialog is only shown while the activity is not finishing; it starts
                // at 30 until real progress arrives.
                if (!HomeActivity.this.isFinishing()) {
                    dialogUpdate = (DialogUpdateWidget) DialogUpdateWidget.init().setmInitProgress(30).setOutCancel(true).setWidth(250).setHeight(100);
                    dialogUpdate.show(getSupportFragmentManager());
                }

                // Any dist.zip still on disk is deleted before the new bytes arrive.
                File file = new File(mContext.getFilesDir().getPath() + "/dist.zip");

                if (file.isFile()) {
                    file.delete();
                }

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Percent is truncated, not rounded: 1536 of 2048 bytes gives 75.0, the text
                // "75.0" is cut at the dot to "75", and that value is parsed as an int.
                float progress = (soFarBytes * 100.0f) / totalBytes;

                String strProgress = "" + progress;

                if (strProgress.contains(".")) {

                    strProgress = strProgress.substring(0, strProgress.indexOf("."));
                }


                // Progress goes only to a dialog that exists and is visible, so updates after a
                // dismissal are dropped.
                if (dialogUpdate != null && dialogUpdate.isVisible()) {

                    dialogUpdate.setProgress(Integer.parseInt(strProgress));
                }

            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

                // The dialog is hidden first; then true tells the extraction that the zip was just
                // downloaded.
                hideUpLoadDialog();

                //解压zip
                doZipExtractorWork(true);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // After a failed download the dialog is hidden and the error logged; nothing is
                // retried, so the bundle stays as it was.
                hideUpLoadDialog();

                DLog.d("FileDwonloader--[*]--", "下载出现错误..." + e.getMessage());
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

        };
    }


    /**
     * Created in pending and then read by progress and hideUpLoadDialog; it stays null until a
     * download starts.
     */
    DialogUpdateWidget dialogUpdate;

    /**
     * 隐藏下载Dialog
     */
    private void hideUpLoadDialog() {
        // Off the main thread this call does nothing, so the dialog is left open.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //因子线程中dialog无法dismiss(failed due to looper is invalid  Can't toast on a thread that has not called..)
            if (dialogUpdate != null && dialogUpdate.isVisible()) {
                dialogUpdate.dismissAllowingStateLoss();
            }
        }
    }


    /**
     * bool is true after a fresh download and false when init reuses a zip it found on disk; it is
     * passed straight to ZipExtractorTask.
     */
    private void doZipExtractorWork(boolean bool) {
        // hideProgress comes from BaseActivity.
        hideProgress();
        File zipFile = new File(getApplicationContext().getFilesDir().getPath() + "/dist.zip");

        if (zipFile.exists() && zipFile.isFile()) {
            // The archive is unpacked into the files directory root, and this activity is passed
            // to the task as its context.
            new ZipExtractorTask(getApplicationContext().getFilesDir().getPath() + "/dist.zip",
                    getApplicationContext().getFilesDir().getPath() + "/", this, true, bool)
                    .execute();
        } else {
            // If the zip is gone by now, a new download is started instead.
            downZip();
        }
    }
}
