/*
 * Registers bridge handlers that let page scripts open native screens, read a fixed info string,
 * close activities, view images, show a QR code, launch a WeChat mini program or payment and run
 * an Aliyun face verification. Each handler reads the webView field when it runs, so attachView
 * must be called before any register method. Push New Activity routes on flags in its data object
 * to the search, map, background-permission or main screen, and pushMapActivity then picks one map
 * screen from the address fields.
 */
package com.mireren.gwt.view.component.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mireren.gwt.base.App;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.view.activity.BackgroundPermissionsActivity;
import com.mireren.gwt.view.activity.MainActivity;
import com.mireren.gwt.view.activity.PhotoViewActivity;
import com.mireren.gwt.view.activity.QrCodeActivity;
import com.mireren.gwt.view.activity.SearchActivity;
import com.mireren.gwt.view.activity.WebViewActivity;
import com.mireren.gwt.view.activity.map.LabelMapActivity;
import com.mireren.gwt.view.activity.map.OpenGLMapActivity;
import com.mireren.gwt.view.activity.map.POIMapActivity;
import com.mireren.gwt.view.activity.map.RoutePlanSearchActivity;
import com.mireren.gwt.view.component.PushComponent;
import com.mireren.gwt.widget.MyBridgeWebView;

import java.util.Map;

/**
 * desc   : HTML到APP之间的跳转实现
 */
public class PushComponentImpl implements PushComponent<MyBridgeWebView> {
    /**
     * Set by attachView and read by every register method and by each handler when it runs.
     */
    private MyBridgeWebView webView;

    @Override
    public void pushNewActivity() {
        // Expects JSON whose data object may carry isSearch, isMap, isPermissions, dispatchCode
        // and address strings; data must be an object, since its fields are read without a null
        // check.
        webView.registerHandler("Push New Activity", (data, function) -> {
            Context context = webView.getContext();
            Map<String, Object> pushData = GsonUtil.GsonToMaps(data);
            Map<String, Object> pushParams = (Map<String, Object>) pushData.get("data");
            Boolean isSearch = (Boolean) pushParams.get("isSearch");
            Boolean isMap = (Boolean) pushParams.get("isMap");
            String dispatchCode = (String) pushParams.get("dispatchCode");
            Boolean isPermissions = (Boolean) pushParams.get("isPermissions");
            String startAddress = (String) pushParams.get("startAddress");
            String endAddress = (String) pushParams.get("endAddress");
            String poiSearch = (String) pushParams.get("poiSearch");
            // Flags are checked in the order search, map, permissions, and the first true one
            // wins; a null flag counts as false, so with none set the main screen opens.
            if (isSearch != null && isSearch) {
                // The search and main screens receive the whole raw JSON string, not just the data
                // object.
                pushSearchActivity(context, data);
            } else if (isMap != null && isMap) {
                pushMapActivity(context, dispatchCode, startAddress, endAddress, poiSearch);
            } else if (isPermissions != null && isPermissions) {
                BackgroundPermissionsActivity.startAC(context);
            } else {
                pushMainActivity(data, context);
            }
        });
    }

    /**
     * pass MainActivity data
     */
    @Override
    public void getTransferInfo(String info) {
        webView.registerHandler("Get Transfer Info", (data, function) -> {
            // Every call is answered with the info string fixed at registration; the request data
            // is ignored.
            function.onCallBack(info);
        });
    }

    /**
     * pop activity
     */
    @Override
    public void popOldActivity() {
        webView.registerHandler("Pop Old Activity", (data, function) -> {
            // The JSON is bound to PopActivityBean, and App.finishCurrentIndex decides which
            // activities close; no callback is sent.
            PopActivityBean popActivityBean = GsonUtil.GsonToBean(data, PopActivityBean.class);
            App.finishCurrentIndex(popActivityBean);
        });
    }

    /**
     * displayFullImages
     */
    @Override
    public void displayFullImages() {
        webView.registerHandler("Display Full Images", (data, function) -> {
            Context context = webView.getContext();
            Intent intent = new Intent(context, PhotoViewActivity.class);
            // The raw JSON is passed unparsed under the images extra for PhotoViewActivity to
            // read.
            intent.putExtra("images", data);
            context.startActivity(intent);
        });
    }


    @Override
    public void pushOnlyWebview() {
        webView.registerHandler("Push Only Webview", (data, function) -> {
            Context context = webView.getContext();
            Intent intent = new Intent(context, WebViewActivity.class);
            // The raw JSON is passed unparsed under the pushWebView extra.
            intent.putExtra("pushWebView", data);
            context.startActivity(intent);
        });
    }

    @Override
    public void generateQrCode() {
        webView.registerHandler("Generate Qr Code", (data, function) -> {
            Map<String, String> getUrl = GsonUtil.GsonToMaps(data);
            Context context = webView.getContext();
            // Only the message field is used to build the QR code screen.
            Intent intent = QrCodeActivity.newIntent(context, getUrl.get("message"));
            context.startActivity(intent);
        });
    }

    @Override
    public void mini() {
        DLog.d("mini info ", "mini");
        webView.registerHandler("mini", (data, function) -> {
            // Builds a WeChat API object and launches the release build of the mini program; the
            // page is answered with an empty string at once, without waiting for the launch
            // result.
            IWXAPI api = WXAPIFactory.createWXAPI(webView.getContext(), "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0正式，1测试，2预览
            api.sendReq(req);
            function.onCallBack("");
        });
    }

    @Override
    public void prepay () {
        DLog.d("weixin prepay info ",  "weixin prepay");
        webView.registerHandler("Wx prepay", (data, function) -> {
            Context context = webView.getContext();
            DLog.d("weixin prepay info", Build.VERSION.SDK_INT+"");
            DLog.d("weixin prepay info ", data);
            Map<String, Object> map = GsonUtil.GsonToMaps(data);
            DLog.d("weixin pay info " + map);
            // Without a data object nothing is sent and the page gets no callback; otherwise the
            // order fields are copied into a PayReq, extData may be absent, and the request goes
            // through the shared App api.
            if(map != null && map.get("data")!=null){
                Map<String, Object> prepay_process = (Map<String, Object>) map.get("data");
                Map<String, Object> order = (Map<String, Object>) prepay_process.get("order");
                DLog.d("weixin pay info " + order);
                PayReq req = new PayReq();
                req.appId = (String) order.get("appid");
                req.partnerId = (String) order.get("partnerid");
                req.prepayId = (String) order.get("prepayid");
                req.nonceStr = (String) order.get("noncestr");
                req.timeStamp = (String) order.get("timestamp");
                req.packageValue = (String) order.get("package");
                req.sign = (String) order.get("sign");
                req.extData = (String) order.get("extData"); // optional
                // The page is answered once the request has been handed to the SDK, not when
                // payment finishes.
                DLog.d("weixin send req result " + App.getInstance().api.sendReq(req));
                function.onCallBack("");

            }


        });
    }

    /**
     * 阿里PROFile检测
     * */
    @Override
    public void profile() {
        DLog.d("profile check ", "ali profile check");
        webView.registerHandler("profile", (data, function) -> {
            Context context = webView.getContext();
            DLog.d("profile data  " + data);
            DLog.d("profile data  " + GsonUtil.GsonString(function));
            // Expects data.task_id, which names the verification task passed to verify.
            Map<String, Object> aliProfileTest = (Map<String, Object>) GsonUtil.GsonToMaps(data).get("data");
            String task_id = (String) aliProfileTest.get("task_id");
            ZIMFacadeBuilder.create(context).verify(task_id, true,response -> {
                // A response code of 1000 is answered with "T"; a null response or any other code
                // is answered with "F".
                if (response!=null&&1000 ==response.code){
                    function.onCallBack("T");
                }else {
                    function.onCallBack("F");
                }
                return true;
            });
        });
    }
    /**
     * pushMapActivity
     */
    private void pushMapActivity(Context context, String dispatchCode, String startAddress, String endAddress, String poiSearch) {
        // Picks one screen in priority order: dispatch code, then a route when both addresses are
        // set, then a single labelled start address, then POI search; for example, a start address
        // alone opens LabelMapActivity even when poiSearch is set, and if all fields are empty
        // nothing opens.
        if (StringUtil.isNotEmpty(dispatchCode)) {
            Intent GLMapIntent = OpenGLMapActivity.newIntent(context, dispatchCode);
            context.startActivity(GLMapIntent);
        } else if (StringUtil.isNotEmpty(startAddress) && StringUtil.isNotEmpty(endAddress)) {
            Intent GLMapIntent = RoutePlanSearchActivity.newIntent(context, startAddress, endAddress);
            context.startActivity(GLMapIntent);
        } else if (StringUtil.isNotEmpty(startAddress)) {
            context.startActivity(LabelMapActivity.newIntent(context, startAddress));
        } else if (StringUtil.isNotEmpty(poiSearch)) {
            Intent GLMapIntent = POIMapActivity.newIntent(context, poiSearch);
            context.startActivity(GLMapIntent);
        }
    }

    /**
     * pushSearchActivity
     */
    private void pushSearchActivity(Context context, String userInfo) {
        Intent searchIntent = SearchActivity.newIntent(context, userInfo);
        context.startActivity(searchIntent);
    }

    /**
     * pushMainActivity
     */
    private void pushMainActivity(String userInfo, Context context) {
        Intent mainIntent = MainActivity.newIntent(context, userInfo);
        context.startActivity(mainIntent);
    }

    @Override
    public void attachView(MyBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void detachView() {
        this.webView = null;
    }
}
