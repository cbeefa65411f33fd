/*
 * Hosts a JS-bridge web view inside a pull-to-refresh container and gives the page native features
 * through named bridge handlers. On activity creation it sets up the refresh view, picks which
 * fragment's action bar to color from pushUrl, pushData and cutoverType, and registers the
 * handlers every page gets. parsingJson reads a per-route list of bridge names from a cached,
 * local or bundled config.json and registers only those handlers. Native events reach the page
 * through callHandler, and global broadcasts pass between instances over EventBus, filtered by the
 * oldKeys list. Photo capture and phone dialing run through the TakePhoto and
 * PermissionsDispatcher permission flows, and page state is saved in the instance bundle.
 */
package com.mireren.gwt.view.fragment.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnBottomLoadMoreTime;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lonelymushroom.viewlib.beans.AlertBean;
import com.lonelymushroom.viewlib.beans.SheetBean;
import com.lonelymushroom.viewlib.widget.AlertWidget;
import com.lonelymushroom.viewlib.widget.SheetViewWidget;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.base.BaseFragment;
import com.mireren.gwt.bean.ActionBean;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.bean.MessageBean;
import com.mireren.gwt.bean.PhoneBean;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.bean.RefreshBean;
import com.mireren.gwt.event.Event;
import com.mireren.gwt.network.RxHelper;
import com.mireren.gwt.service.LocationService;
import com.mireren.gwt.utils.ACache;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.utils.IntUtil;
import com.mireren.gwt.utils.NotificationManager;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.SetRootUtil;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.view.activity.HomeActivity;
import com.mireren.gwt.view.activity.MainActivity;
import com.mireren.gwt.view.activity.SearchActivity;
import com.mireren.gwt.view.component.GroceriesComponent;
import com.mireren.gwt.view.component.PushComponent;
import com.mireren.gwt.view.component.UserInfoComponent;
import com.mireren.gwt.view.component.impl.GroceriesComponentImpl;
import com.mireren.gwt.view.component.impl.PushComponentImpl;
import com.mireren.gwt.view.component.impl.UserInfoComponentImpl;
import com.mireren.gwt.view.fragment.tab.NavTabFragment;
import com.mireren.gwt.view.fragment.tab.TabFragment;
import com.mireren.gwt.widget.ChooseImageManager;
import com.mireren.gwt.widget.MyBridgeWebView;
import com.mireren.gwt.widget.refresh.MyCustomFooter;
import com.mireren.gwt.widget.refresh.XRefreshHeaderForGWT;

import io.reactivex.rxjava3.exceptions.MissingBackpressureException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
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

/**
 * PermissionsDispatcher generates BridgeWebViewFragmentPermissionsDispatcher from this annotation;
 * it supplies phonePermissionSuccessWithCheck for the Call Phone handler and the result hook used
 * in onRequestPermissionsResult.
 */
@RuntimePermissions
public class BridgeWebViewFragment extends BaseFragment implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; each key pairs with
     * the field of matching name.
     */
    private static final String PUSH_URL = "pushUrl";
    private static final String PUSH_DATA = "pushData";
    private static final String IS_UPDATE_ACTIONBAR_COLOR = "isUpdateActionbarColor";
    private static final String CUTOVER_TYPE = "cutoverType";
    private static final String PIC_FILE_FULL_NAME = "picFileFullName";
    private static final String LAST_REFRESH_TIME = "lastRefreshTime";
    private static final String IS_SET_VIEW_APPEAR = "isSetViewAppear";
    private static final String IS_HIDE_NAV = "isHideNav";
    private static final String OLD_KEYS = "oldKeys";
    private static final String WATERMARK = "watermark";
    public static final String TAG = "BridgeWebViewFragment";
    /**
     * Color names passed to updateActionbarColor and setActionbar; initActionBar picks WHITE for
     * five system login and registration routes and BLUE for every other route.
     */
    public static final String ORANGE = "orange";
    public static final String BLUE = "blue";
    public static final String WHITE = "white";

    /**
     * Each component carries a group of bridge handlers; it gets the web view in initComponent,
     * loses it in onDestroyView, and parsingJson dispatches bridge names to it.
     */
    protected UserInfoComponent userComponent = new UserInfoComponentImpl();
    protected PushComponent pushComponent = new PushComponentImpl();
    protected GroceriesComponent groceriesComponent = new GroceriesComponentImpl();

    /**
     * Container giving pull-down refresh and load-more around the web view; both gestures start
     * disabled and only the page turns them on through Set Refresh and Set Loadmore.
     */
    @BindView(R.id.custom_view)
    XRefreshView xRefreshView;
    // Base
    public String pushUrl = "";
    /**
     * JSON payload for the page; initActionBar reads its isHideNav entry, and the getTransferInfo
     * bridge name hands it to pushComponent.
     */
    public String pushData = "";
    /**
     * Main-looper handler created lazily by getHandler; onDestroyView clears its pending posts,
     * such as the delayed startRefresh from Set Refresh.
     */
    private Handler mHandler;
    /**
     * Selects which fragment owns the action bar this page colors and fills; NONE by default,
     * which makes the fragment use its own bar.
     */
    public CutoverNevBean.CutoverType cutoverType = CutoverNevBean.CutoverType.NONE;
    /**
     * Original path of the last photo, set in takeSuccess and kept across recreation.
     */
    public String picFileFullName = "";
    /**
     * TakePhoto call held by invoke while a permission request is pending, so
     * handlePermissionsResult can resume it once the user answers.
     */
    private InvokeParam invokeParam;
    /**
     * Built by getTakePhoto; onCreate calls that getter first, so the field is set before
     * chooseImage hands it to ChooseImageManager.
     */
    private TakePhoto takePhoto;
    /**
     * Set when the page's config lists setViewAppear; onSupportVisible then notifies the page
     * whenever the fragment becomes visible.
     */
    protected boolean isSetViewAppear = false;
    /**
     * Boxed because it is read from a JSON map and may be null; each read checks for null before
     * unboxing.
     */
    Boolean isHideNav = false;
    /**
     * Filled by the Receive Global Broadcast handler; onSendGlobalBroadcast forwards to the page
     * only keys found here.
     */
    ArrayList<String> oldKeys = new ArrayList<>(); //已经执行过的key
    /**
     * Shared flags handed to ChooseImageManager and to groceriesComponent.takeSuccess; the map is
     * stored in the bundle as Serializable and cast back in onCreate.
     */
    Map<String, Boolean> watermarkMap = new HashMap<String, Boolean>(2) {{
        put("isWatermark", false);//判断是否需要加水印
        put("isCamera", false);//判断是否正在拍照
    }};

    /**
     * Shared with all three components; onDestroyView destroys it and sets it to null, so later
     * callbacks must check it.
     */
    @BindView(R.id.webView)
    protected MyBridgeWebView webView;


    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initComponent();
    }

    //===============================↓↓↓↓↓↓ Fragment Lifecycle ↓↓↓↓↓↓================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its own state first; the fields are overwritten only when a bundle
        // exists, so a fresh instance keeps its defaults or the values already set on it.
        super.onCreate(savedInstanceState);
        getTakePhoto().onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            pushUrl = savedInstanceState.getString(PUSH_URL);
            pushData = savedInstanceState.getString(PUSH_DATA);
            cutoverType = (CutoverNevBean.CutoverType) savedInstanceState.getSerializable(CUTOVER_TYPE);
            picFileFullName = savedInstanceState.getString(PIC_FILE_FULL_NAME);
            isSetViewAppear = savedInstanceState.getBoolean(IS_SET_VIEW_APPEAR);
            isHideNav = savedInstanceState.getBoolean(IS_HIDE_NAV);
            oldKeys = savedInstanceState.getStringArrayList(OLD_KEYS);
            watermarkMap = (Map<String, Boolean>) savedInstanceState.getSerializable(WATERMARK);
            isUpdateActionbarColor = savedInstanceState.getString(IS_UPDATE_ACTIONBAR_COLOR);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves TakePhoto's state alongside the fragment's own fields so an interrupted camera or
        // gallery flow can complete after recreation.
        getTakePhoto().onSaveInstanceState(outState);
        outState.putString(PUSH_URL, pushUrl);
        outState.putString(PUSH_DATA, pushData);
        outState.putSerializable(CUTOVER_TYPE, cutoverType);
        outState.putString(PIC_FILE_FULL_NAME, picFileFullName);
        outState.putBoolean(IS_SET_VIEW_APPEAR, isSetViewAppear);
        // initActionBar can leave isHideNav null when pushData has no such entry, so null is saved
        // as false.
        outState.putBoolean(IS_HIDE_NAV, isHideNav == null ? false : isHideNav);
        outState.putStringArrayList(OLD_KEYS, oldKeys);
        outState.putSerializable(WATERMARK, (Serializable) watermarkMap);
        outState.putString(IS_UPDATE_ACTIONBAR_COLOR, isUpdateActionbarColor);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The EventBus registration here is undone in onDestroyView. initActionBar needs pushUrl,
        // pushData and cutoverType already in place, and setUpWebView registers the handlers that
        // exist on every page.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);

        initXRefreshView();

        initActionBar();

        setUpWebView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Pauses and resumes the web view together with the fragment.
        webView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }
    //===============================↓↓↓↓↓↓ Init ↓↓↓↓↓↓================================
    private void initComponent() {
        // All three components drive the same web view, so handlers they register share one bridge
        // namespace with those registered here.
        userComponent.attachView(webView);
        pushComponent.attachView(webView);
        groceriesComponent.attachView(webView);
    }

    private void initXRefreshView() {
        // Pull refresh and load-more stay off until the page enables them through the bridge.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setDampingRatio(3);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setMoveHeadWhenDisablePullRefresh(false);
        xRefreshView.setMoveFootWhenDisablePullLoadMore(false);
        //自定义Pull Footer
        MyCustomFooter myCustomFooter = new MyCustomFooter(_mActivity);
        xRefreshView.setCustomFooterView(myCustomFooter);
        //自定义Pull Header
        XRefreshHeaderForGWT headerForGWT = new XRefreshHeaderForGWT(_mActivity);
        xRefreshView.setCustomHeaderView(headerForGWT);
        // The listener forwards refresh and load-more to the page, and bottomLoadMoreTime lets the
        // web view report whether it is scrolled to the bottom.
        xRefreshView.setXRefreshViewListener(xRefreshViewListener);
        xRefreshView.setOnBottomLoadMoreTime(bottomLoadMoreTime);
    }
    protected void initActionBar() {
        // pushData parsed as a map with isHideNav true makes the content float; pushData that does
        // not parse sets it non-floating; a parsed map without isHideNav true leaves the content
        // view unchanged.
        Map maps = GsonUtil.GsonToMaps(pushData);
        if (maps != null) {
            isHideNav = (Boolean) maps.get(IS_HIDE_NAV);
            if (isHideNav!=null && isHideNav) {
                setFloatContentView(true);
            }
        } else {
            setFloatContentView(false);
        }

        // 设置actionbar色值
        if ("/systemLogin".equals(pushUrl) || "/systemSelectPartPage".equals(pushUrl) || "/systemRegisterPhonePage".equals(pushUrl) || "/systemRegisterPasswordPage".equals(pushUrl) || "/systemSelectReferrerPage".equals(pushUrl)) {
            isUpdateActionbarColor = WHITE;
        } else {
            isUpdateActionbarColor = BLUE;
        }
        // CUTOVER_NEV colors the grandparent NavTabFragment, CUTOVER the parent TabFragment, NEV
        // the parent NavTabFragment, BUTTOM and NONE this fragment's own bar, and NONE_BAR
        // nothing; the casts assume the parents have those types.
        if (cutoverType == CutoverNevBean.CutoverType.CUTOVER_NEV) {
            NavTabFragment navTabFragment = (NavTabFragment) getParentFragment().getParentFragment();
            navTabFragment.updateActionbarColor(isUpdateActionbarColor);
        } else if (cutoverType == CutoverNevBean.CutoverType.CUTOVER) {
            ((TabFragment) getParentFragment()).updateActionbarColor(isUpdateActionbarColor);
        } else if (cutoverType == CutoverNevBean.CutoverType.NEV) {
            NavTabFragment navTabFragment = (NavTabFragment) getParentFragment();
            navTabFragment.updateActionbarColor(isUpdateActionbarColor);
        } else if (cutoverType == CutoverNevBean.CutoverType.BUTTOM || cutoverType == CutoverNevBean.CutoverType.NONE) {
            updateActionbarColor(isUpdateActionbarColor);
        } else if (cutoverType == CutoverNevBean.CutoverType.NONE_BAR) {
            // 无ActionBar
        }

        // Every type other than NONE and BUTTOM hides this fragment's own bar, because a parent's
        // bar is used instead or, for NONE_BAR, no bar is shown.
        if (cutoverType != CutoverNevBean.CutoverType.NONE && cutoverType != CutoverNevBean.CutoverType.BUTTOM) {
            hideActionBar();
        }

        // With isHideNav true the bar fades in as the page scrolls: scrollY 120 gives alpha 120,
        // and scrollY 400 is held at the 0–255 alpha maximum of 255.
        webView.setOnScrollChangedCallback((scrollX, scrollY) -> {
            if (isHideNav != null && isHideNav) {
                if (scrollY >= 255) {//当滑动超过255是不在增加透明度，保持255即可
                    setActionbarAlpha(255);
                } else {//否则实时更新透明度
                    setActionbarAlpha(scrollY);
                }
            }
        });
    }
    private void setUpWebView() {
        // Registers the handlers every page gets no matter what config.json lists; parsingJson
        // treats getUserInfo and sendGlobalBroadcast as no-ops.
        userComponent.getUserInfo();
        userComponent.setUserInfo();
        showMessage();
        alertMessage();
        sendGlobalBroadcast();
    }

    //===============================↓↓↓↓↓↓ Method ↓↓↓↓↓↓================================
    /**
     * 根据url从config.json中读取需要注册的桥接方法
     */
    protected void parsingJson(String pushUrl) {
        Observable.timer(1000, TimeUnit.MILLISECONDS).onBackpressureDrop().onBackpressureBuffer();
        // The source runs on the schedulers RxHelper.rxSchedulerHelper applies; the cached config
        // object is tried first and the file is read only on a cache miss.
        addSubscribe(Observable.unsafeCreate(subscriber -> {
            JSONObject jsonObject = ACache.get().getAsJSONObject("configJsonACache");
            if (jsonObject == null) {
                String msg = pushUrl + "  ==  pushUrl  ==  ACache.get(_mActivity) is Null";
                DLog.e("Config.json",msg);
                InputStreamReader inputReader = null;
                BufferedReader bufReader = null;
                // A config.json under the app's files directory takes priority over the copy
                // bundled in assets.
                String filePath = _mActivity.getFilesDir().getPath() + "/dist/config.json";
                File file = new File(filePath);
                try {
                    if (file.exists() && file.isFile()) {
                        // 从本地files目录读取config.json
                        inputReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                    } else  {
                        // 从assets目录读取config.json
                        inputReader = new InputStreamReader(_mActivity.getAssets().open("dist/config.json"), StandardCharsets.UTF_8);
                    }
                    // The file is parsed only when the reader reports ready; lines are joined
                    // without separators and the parsed object is cached under configJsonACache
                    // for later pages.
                    if (inputReader.ready()) {
                        bufReader = new BufferedReader(inputReader);
                        StringBuilder buffer = new StringBuilder();
                        String line;
                        while ((line = bufReader.readLine()) != null) {
                            buffer.append(line);
                        }
                        jsonObject = new JSONObject(buffer.toString());

                        ACache configJsonACache = ACache.get();
                        // Removing before putting replaces any earlier cached entry under the same
                        // key.
                        configJsonACache.remove("configJsonACache");
                        configJsonACache.put("configJsonACache", jsonObject);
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
                    try {
                        if (bufReader != null)
                            bufReader.close();
                        if (inputReader != null)
                            inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }
            try {
                // The value under the route is read as a string and parsed as an array, so
                // {"/list": ["setRefresh","callPhone"]} emits "setRefresh" then "callPhone"; a
                // route missing from the config raises JSONException and ends in onError.
                String data = jsonObject.getString(pushUrl);
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String method = jsonArray.getString(i);
                    try {
                        // Names are emitted 10 ms apart, so a list of twenty names takes about 200
                        // ms to reach onCompleted.
                        Thread.sleep(10);
                        subscriber.onNext(method);
                    } catch (MissingBackpressureException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                subscriber.onCompleted();
            } catch (JSONException e) {
                subscriber.onError(e);
                e.printStackTrace();
            }
        }).compose(RxHelper.rxSchedulerHelper()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                DLog.e("Config.json", pushUrl + "==pushUrl==" + "   complete");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                DLog.e("Config.json", pushUrl + "==pushUrl==" + e.getMessage());
            }

            @Override
            public void onNext(String method) {
                DLog.d("bridge name", method);
                // Each name registers its bridge handler here or in a component;
                // sendGlobalBroadcast and getUserInfo are registered by setUpWebView,
                // setCallBackAction is a native-to-page call, so all three do nothing, and unknown
                // names are only logged.
                switch (method) {
                    case "setNavigationBar":
                        setNavigationBar();
                        break;
                    case "startLoading":
                        startLoading();
                        break;
                    case "endLoading":
                        endLoading();
                        break;
                    case "alertSheet":
                        alertSheet();
                        break;
                    case "setCutover":
                        setCutover();
                        break;
                    case "setTabbarIndex":
                        setTabbarIndex();
                        break;
                    case "setTabbarNumber":
                        setTabbarNumber();
                        break;
                    case "receiveGlobalBroadcast":
                        receiveGlobalBroadcast();
                        break;
                    case "chooseImage":
                        chooseImage();
                        break;
                    case "setRefresh":
                        setRefresh();
                        break;
                    case "setLoadmore":
                        setLoadmore();
                        break;
                    case "startRefreshing":
                        startRefreshing();
                        break;
                    case "setViewAppear":
                        // Sets a flag instead of registering a handler; the page is then called on
                        // each onSupportVisible.
                        setViewAppear();
                        break;
                    case "callPhone":
                        callPhone();
                        break;
                    case "displayFullImages":
                        pushComponent.displayFullImages();
                        break;
                    case "pushNewActivity":
                        pushComponent.pushNewActivity();
                        break;
                    case "getTransferInfo":
                        pushComponent.getTransferInfo(pushData);
                        break;
                    case "popOldActivity":
                        pushComponent.popOldActivity();
                        break;
                    case "generateQrCode":
                        pushComponent.generateQrCode();
                        break;
                    case "pushOnlyWebview":
                        pushComponent.pushOnlyWebview();
                        break;
                    case "getImageBase64":
                        groceriesComponent.getImageBase64();
                        break;
                    case "getDatetime":
                        groceriesComponent.getDatetime();
                        break;
                    case "shareToWeChat":
                        groceriesComponent.shareToWeChat();
                        break;
                    case "getOnceLocation":
                        groceriesComponent.getOnceLocation();
                        break;
                    case "compensateNodeStatus":
                        groceriesComponent.compensateNodeStatus();
                        break;
                    case "openRichText":
                        groceriesComponent.openRichText();
                        break;
                    case "showMessage":
                        // These two are already registered by setUpWebView, so listing them
                        // registers the same handler names again.
                        showMessage();
                        break;
                    case "alertMessage":
                        alertMessage();
                        break;
                    case "prepay":
                        pushComponent.prepay();
                        break;
                    case "profile":
                        pushComponent.profile();
                        break;
                    case "mini":
                        pushComponent.mini();
                        break;
                    case "sendGlobalBroadcast":
                    case "setCallBackAction":
                    case "getUserInfo":
                        break;
                    default:
                        DLog.e("case ", pushUrl + "== pushUrl == 未找到该方法 ==" + method);
                        break;
                }
            }
        }));
    }
    @Override
    public void onDestroyView() {
        // Components detach first, pending main-thread posts such as the delayed startRefresh are
        // dropped, and the EventBus registration from onActivityCreated is removed before the web
        // view is torn down.
        userComponent.detachView();
        pushComponent.detachView();
        groceriesComponent.detachView();
        getHandler().removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            if (xRefreshView != null) {
                xRefreshView.setXRefreshViewListener(null);
                xRefreshView.setOnBottomLoadMoreTime(null);
                // The web view is taken out of the refresh container and its listeners cleared
                // before destroy, so the container holds no reference to a destroyed view.
                xRefreshView.removeView(webView);
            }
            webView.clearCache(true);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            // Nulled so onSupportVisible and the refresh handlers, which check for null, skip work
            // after teardown.
            webView = null;
        }
        super.onDestroyView();
    }
    //===============================↓↓↓↓↓↓ Callback ↓↓↓↓↓↓================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results reach TakePhoto only through this forwarding.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The instance is wrapped by TakePhotoInvocationHandler, so its calls pass through invoke
        // for permission checks; this fragment serves as both context and result listener.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
    @Override
    public void takeSuccess(TResult result) {
        // A missing result or image shows a retry toast and leaves picFileFullName and the
        // component untouched.
        if (result == null || result.getImage() == null) {
            showToast("获取照片失败,请重新拍照...");
            return;
        }
        picFileFullName = result.getImage().getOriginalPath();
        groceriesComponent.takeSuccess(result, picFileFullName, watermarkMap);
    }
    @Override
    public void takeFail(TResult result, String msg) {
        DLog.e(msg);
    }
    @Override
    public void takeCancel() {
    }
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is in progress; the param is kept so
        // handlePermissionsResult can replay the call after the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void phonePermissionSuccess(String data) {
        PhoneBean phoneBean = GsonUtil.GsonToBean(data, PhoneBean.class);
        if (phoneBean == null) {
            return;
        }
        String phoneNumber = phoneBean.getPhone();
        if (StringUtil.isEmpty(phoneNumber)) {
            return;
        }
        String toDial = "tel:" + phoneNumber;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(toDial));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    void phoneShowRationale(PermissionRequest request) {
        // Proceeds at once, so no explanation is shown before the system permission prompt.
        request.proceed();
    }
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void phonePermissionDenied() {
        showToast("未获取到拨打电话权限");
    }
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void phoneNeverAskAgain() {
        // When the user chose never to be asked again, a yes/no dialog is shown and "yes" opens
        // this app's details page in system settings.
        AlertBean alertBean = new AlertBean();
        alertBean.setTitle("提示");
        alertBean.setMessage("电话服务未开启，无法拨打电话。\n请进入应用信息【权限】中打开开关，允许示例应用使用服务。");
        alertBean.setJudgment(true);
        alertBean.setConfirm("是");
        alertBean.setCancel("否");
        AlertWidget.init().createAlert(_mActivity, alertBean, aBoolean -> {
            if (aBoolean) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + _mActivity.getPackageName()));
                startActivity(intent);
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // TakePhoto and PermissionsDispatcher track their own requests, so the same result is
        // handed to both.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(_mActivity, type, invokeParam, this);
        BridgeWebViewFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //===============================↓↓↓↓↓↓ JS Call ↓↓↓↓↓↓================================
    /**
     * 设置导航栏
     */
    protected void setNavigationBar() {
        // Inside SearchActivity no Set NavigationBar handler is registered, so the page cannot
        // change that activity's bar.
        if(_mActivity instanceof SearchActivity) {
            DLog.e(TAG, "在SearchActivity不允许设置setNavigationBar");
            return;
        }
        // Sends the parsed ActionBean to the same bar owner initActionBar chose for this
        // cutoverType, with the color chosen there.
        webView.registerHandler("Set NavigationBar", (data, function) -> {
            ActionBean actionBean = GsonUtil.GsonToBean(data, ActionBean.class);
            if (cutoverType == CutoverNevBean.CutoverType.CUTOVER_NEV) {
                NavTabFragment navTabFragment = (NavTabFragment) getParentFragment().getParentFragment();
                navTabFragment.setActionbar(actionBean, isUpdateActionbarColor);
            } else if (cutoverType == CutoverNevBean.CutoverType.CUTOVER) {
                ((TabFragment) getParentFragment()).setActionbar(actionBean, isUpdateActionbarColor);
            } else if (cutoverType == CutoverNevBean.CutoverType.NEV) {
                NavTabFragment navTabFragment = (NavTabFragment) getParentFragment();
                navTabFragment.setActionbar(actionBean, isUpdateActionbarColor);
            } else if (cutoverType == CutoverNevBean.CutoverType.BUTTOM || cutoverType == CutoverNevBean.CutoverType.NONE) {
                setActionbar(actionBean, isUpdateActionbarColor);
            } else if (cutoverType == CutoverNevBean.CutoverType.NONE_BAR) {
                // 无ActionBar
            }
        });
    }
    /**
     * 选择图片
     */
    protected void chooseImage() {
        // isWatermark defaults to false when the page omits it; the value goes into the shared
        // watermarkMap so the later takeSuccess sees it.
        webView.registerHandler("Get Images", (data, function) -> {
            Map map = GsonUtil.GsonToMaps(data);
            boolean isWatermark = map.get("isWatermark") == null ? false : (Boolean) map.get("isWatermark");
            watermarkMap.put("isWatermark",isWatermark);
            ChooseImageManager.getInstance().chooseImage(_mActivity, data, watermarkMap, takePhoto);
        });
    }
    /**
     * 拨打电话
     */
    protected void callPhone() {
        // The generated check dials when CALL_PHONE is granted and otherwise runs the rationale,
        // denied or never-ask callbacks.
        webView.registerHandler("Call Phone", (data, function) ->
                BridgeWebViewFragmentPermissionsDispatcher.phonePermissionSuccessWithCheck(this, data));
    }
    /**
     * 设置上刷新
     */
    protected void setRefresh() {
        // Set Refresh enables pulling and, with firstRefresh true, starts a refresh 300 ms later
        // on the main handler; End Refresh stops the current animation and Stop Refresh disables
        // pulling again.
        webView.registerHandler("Set Refresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                xRefreshView.setPullRefreshEnable(true);
                RefreshBean refreshBean = GsonUtil.GsonToBean(data, RefreshBean.class);
                if (refreshBean != null && refreshBean.isFirstRefresh()) {
                    getHandler().postDelayed(() ->
                            xRefreshView.startRefresh(), 300);
                }
            }
        });
        webView.registerHandler("End Refresh", (data, function) -> {
            if (xRefreshView != null)
                xRefreshView.stopRefresh();
        });
        webView.registerHandler("Stop Refresh", (data, function) -> {
            if (xRefreshView != null)
                xRefreshView.setPullRefreshEnable(false);
        });
    }
    /**
     * 设置下刷新
     */
    protected void setLoadmore() {
        // Set Loadmore enables load-more, End Loadmore finishes the current load and Stop Loadmore
        // disables the gesture.
        webView.registerHandler("Set Loadmore", (data, function) -> xRefreshView.setPullLoadEnable(true));
        webView.registerHandler("End Loadmore", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (xRefreshView != null)
                    xRefreshView.stopLoadMore();
            }
        });
        webView.registerHandler("Stop Loadmore", (data, function) -> {
            if (xRefreshView != null)
                xRefreshView.setPullLoadEnable(false);
        });
    }
    /**
     * 在UI线程开始刷新
     */
    protected void startRefreshing() {
        // The refresh is started through runOnUiThread because it changes views.
        webView.registerHandler("Start Refreshing", (data, function) ->
                _mActivity.runOnUiThread(() -> xRefreshView.startRefresh()));
    }
    protected void startLoading() {
        webView.registerHandler("Start Loading", (data, function) -> showProgress());
    }
    protected void endLoading() {
        webView.registerHandler("End Loading", (data, function) -> hideProgress());
    }
    protected void alertSheet() {
        // The chosen sheet position is sent back to the page through the bridge callback.
        webView.registerHandler("Alert Sheet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SheetViewWidget sheetViewWidget = SheetViewWidget.newInstance(GsonUtil.GsonToBean(data, SheetBean.class), "drawable", "com.mireren.gwt");
                sheetViewWidget.setSheetWidgetListener(position -> function.onCallBack(position));
                sheetViewWidget.show(getFragmentManager());
            }
        });
    }
    protected void setViewAppear() {
        this.isSetViewAppear = true;
    }
    protected void setTabbarIndex() {
        // The index arrives as a string, for example {"index":"2"} gives 2, and is posted with the
        // raw data as a BottomBroadcast.
        webView.registerHandler("Set Tabbar Index", (data, function) -> {
            Map map = GsonUtil.GsonToMaps(data);
            Integer index = IntUtil.String2Integer((String) map.get("index"));
            EventBus.getDefault().post(new Event.BottomBroadcast(index, data));
        });
    }
    /**
     * Tablayout添加小红点
     */
    protected void setTabbarNumber() {
        // The page sends a JSON array of integers such as [0,3,1], posted unchanged as a
        // BottomMsgBroadcast.
        webView.registerHandler("Set Tabbar Number", (data, function) -> {
            List<Integer> list = GsonUtil.GsonToList(data, Integer.class);
            EventBus.getDefault().post(new Event.BottomMsgBroadcast(list));
        });
    }
    protected void setCutover() {
        // currentIndex is read as a Double and defaults to -1 when absent; 1.0 becomes tab index 1
        // through intValue.
        webView.registerHandler("Set Cutover", (data, function) -> {
            Map map = GsonUtil.GsonToMaps(data);
            ArrayList list = (ArrayList) map.get("titles");
            Double currentIndex = (map.get("currentIndex") == null) ? -1 : (Double) map.get("currentIndex");

            Map msgs = (Map) map.get("msgs");
            // Titles and the selected index apply only for CUTOVER_NEV and CUTOVER, while msgs are
            // passed to any TabFragment parent.
            if (getParentFragment() instanceof TabFragment) {
                if (cutoverType == CutoverNevBean.CutoverType.CUTOVER_NEV || cutoverType == CutoverNevBean.CutoverType.CUTOVER) {
                    ((TabFragment) getParentFragment()).setTabLayout(list, currentIndex.intValue());
                }
                if (msgs!=null) {
                    ((TabFragment) getParentFragment()).setMsg(msgs);
                }
            } else {
                DLog.e("BridgeWebViewFragment", "getParentFragment is not instanceof TabFragment --- in setCutover()");
            }
        });
    }
    private void alertMessage() {
        // The alert's result is returned to the page through the bridge callback.
        webView.registerHandler("Alert Message", (data, function) -> {
            AlertBean alertBean = GsonUtil.GsonToBean(data, AlertBean.class);
            showAlertDialog(alertBean, function);
        });
    }
    private void showMessage() {
        // The page's message is shown as a toast.
        webView.registerHandler("Show Message", (data, function) -> {
            MessageBean messageBean = GsonUtil.GsonToBean(data, MessageBean.class);
            showToast(messageBean.getMessage());
        });
    }
    /**
     * 发送全局广播
     */
    private void sendGlobalBroadcast() {
        Log.d("sendGlobalBroadcast", "Send Global Broadcast");
        // Registered on every page by setUpWebView; the payload must carry a key and a data
        // object, because both are read without a null check.
        webView.registerHandler("Send Global Broadcast", (data, function) -> {
            Map map = GsonUtil.GsonToMaps(data);
            Log.d("sendGlobalBroadcast", data);
            String key = map.get("key").toString();
            String registerResult = (String) ((Map) map.get("data")).get("registerResult");
            String finalData = GsonUtil.GsonString(map.get("data"));
            // Logged in means the stored accessToken is not the empty string.
            Boolean login_status = !"".equals(SPUtil.init().getString("accessToken"));
            // For LOGINSTATUS while logged in, all activities close and HomeActivity starts, plus
            // the mine-info page after a successful registration; while logged out, location
            // service and notification stop, analytics signs off and the root controller is reset.
            if ("LOGINSTATUS".equals(key)) {
                if (login_status) {
                    App.finishAllActivity();
                    _mActivity.startActivity(HomeActivity.newIntent(_mActivity));
                    if ("success".equals(registerResult)) {//注册成功后立即进入主界面,并跳转到【我的信息】页面
                        // Route JSON in the same url-plus-data shape that MainActivity.newIntent
                        // receives.
                        String pushUrl = "{\"url\":\"/mineInfoPage\",\"data\":{}}";
                        _mActivity.startActivity(MainActivity.newIntent(_mActivity, pushUrl));
                    }
                } else {
                    //关闭获取地址位置服务
                    try {
                        _mActivity.stopService(LocationService.newIntent(_mActivity));
                    } catch (Exception e) {}
                    //关闭地址位置通知
                    try {
                        NotificationManager.getInstance().locationCancel(_mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //退出登陆
                    MobclickAgent.onProfileSignOff();
                    SetRootUtil.setRootController(_mActivity);
                }
            }
            // Posted for every key, LOGINSTATUS included, so every registered fragment instance
            // can forward it to its page.
            EventBus.getDefault().post(new Event.SendGlobalBroadcast(key, finalData));
        });
    }
    /**
     * 接收全局广播
     */
    protected void receiveGlobalBroadcast() {
        // Removing before adding keeps each key at most once and moves it to the end; a missing
        // key is stored as the empty string, which onSendGlobalBroadcast ignores.
        webView.registerHandler("Receive Global Broadcast", (data, function) -> {
            Map map = GsonUtil.GsonToMaps(data);
            String key = map.get("key") == null ? "" : (String) map.get("key");
            oldKeys.remove(key);//先删除，再添加
            oldKeys.add(key);
        });
    }
    /**
     * 主线程Handler
     */
    private Handler getHandler() {
        // Created on the main looper, so posted work runs on the UI thread whichever thread calls
        // it.
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    //===============================↓↓↓↓↓↓ Event ↓↓↓↓↓↓================================
    /**
     * 每一个Key只执行一次
     *
     * @param sendGlobalBroadcast
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGlobalBroadcast(Event.SendGlobalBroadcast sendGlobalBroadcast) {
        // Delivered on the main thread to every registered instance; an empty key is dropped at
        // once.
        if ("".equals(sendGlobalBroadcast.key)) {
            return;
        }
        // The flag stops the loop after the first match, so each event calls the page at most
        // once; key "LOGINSTATUS" calls "Execute Global Broadcast-LOGINSTATUS" with the data as
        // JSON.
        boolean flag = false;
        for (String oldAction : oldKeys) {
            if (flag) {
                break;
            }
            if (oldAction.equals(sendGlobalBroadcast.key)) {
                flag = true;
                webView.callHandler("Execute Global Broadcast-" + sendGlobalBroadcast.key, sendGlobalBroadcast.sendGlobalBroadcast, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }
        }
    }
    public void setCallBackAction(PopActivityBean popActivityBean) {
        // The bean's data is serialized to JSON and sent to the page; the page's reply is ignored.
        Object mData = popActivityBean.getData();
        String data = GsonUtil.GsonString(mData);
        webView.callHandler("Set CallBack Action", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }
    public void searchSureCallback(String s) {
        // Forwards the text from the search bar to the page; replies are ignored.
        webView.callHandler("Click NavigationBar Search Sure", s, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }
    public void searchInputCallback(String s) {
        webView.callHandler("Click NavigationBar Search Input", s, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }
    @Override
    public void onActionLeftClick() {
        super.onActionLeftClick();
        // The base-class handling runs before the page is told the left item was clicked.
        webView.callHandler("Click Left Item", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }
    @Override
    public void onActionRightClick() {
        super.onActionRightClick();
        webView.callHandler("Click Right Item", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only pages whose config listed setViewAppear are notified, and not after onDestroyView
        // nulls the web view.
        if (isSetViewAppear && webView != null) {
            webView.callHandler("Set View Appear", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }
    //===============================↓↓↓↓↓↓ Inner Class ↓↓↓↓↓↓================================
    OnBottomLoadMoreTime bottomLoadMoreTime = new OnBottomLoadMoreTime() {
        // Load-more is triggered only when the web view reports it is scrolled to the bottom.
        @Override
        public boolean isBottom() {
            return webView.isBottom();
        }
    };
    /**
     * Pull gestures become page calls; the page ends them with End Refresh or End Loadmore.
     */
    XRefreshView.XRefreshViewListener xRefreshViewListener = new XRefreshView.XRefreshViewListener() {
        @Override
        public void onRefresh() {
            // The page loads its data on this call and then calls End Refresh to stop the
            // animation.
            webView.callHandler("Set Refresh CallBack", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
        @Override
        public void onRefresh(boolean isPullDown) {
        }
        @Override
        public void onLoadMore(boolean isSilence) {
            // The page appends its data on this call and then calls End Loadmore.
            webView.callHandler("Set Loadmore CallBack", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {

        }
        @Override
        public void onRelease(float direction) {

        }
    };
}
