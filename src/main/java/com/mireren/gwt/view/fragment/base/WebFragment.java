/*
 * Shows one page of a bundled web app, chosen by the route in its arguments. newInstance stores
 * the route, data and cutover type. initView reads them back, calls parsingJson on the route, and
 * loads at once for the NONE and NONE_BAR types. The tabbed types wait for onLazyInitView, so they
 * load on first display. The visibility callbacks report the route to the analytics agent as page
 * start and end.
 */
package com.mireren.gwt.view.fragment.base;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.view.activity.MainActivity;

import java.io.File;

public class WebFragment extends BridgeWebViewFragment {
    private static String taskDouble = "{\"isCutover\":true,\"navs\":[{\"title\":\"车队任务\",\"url\":\"\",\"data\":\"\"},{\"title\":\"司机任务\",\"url\":\"\",\"data\":\"\"}]," +
            "\"cutovers\":[[{\"title\":\"待调度\",\"url\":\"/taskFleetListPage\",\"data\":{\"taskType\":\"0\"}},{\"title\":\"进行中\",\"url\":\"/taskFleetListPage\",\"data\":{\"taskType\":\"1\"}},{\"title\":\"已完成\",\"url\":\"/taskFleetListPage\",\"data\":{\"taskType\":\"2\"}}]" +
            ",[{\"title\":\"待启动\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"0\"}},{\"title\":\"进行中\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"1\"}},{\"title\":\"已完成\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"2\"}}]]}";

    public static WebFragment newInstance(String url, String data, CutoverNevBean.CutoverType cutoverType) {
        Bundle args = new Bundle();
        args.putString("url",url);
        args.putString("data", data);
        args.putSerializable("cutoverType",cutoverType);

        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle args = getArguments();
        pushUrl = args.getString("url");
        pushData = args.getString("data");
        cutoverType = (CutoverNevBean.CutoverType) args.getSerializable("cutoverType");
        parsingJson(pushUrl);
        // Types not listed here or in onLazyInitView never load a page.
        if (cutoverType == CutoverNevBean.CutoverType.NONE||cutoverType == CutoverNevBean.CutoverType.NONE_BAR){
            webViewLoad();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        if (!"/systemLogin".equals(pushUrl) && !"/systemSelectPartPage".equals(pushUrl) && !"/systemRegisterPhonePage".equals(pushUrl)
                && !"/systemRegisterPasswordPage".equals(pushUrl) && !"/systemSelectReferrerPage".equals(pushUrl)
                ) {
            boolean isMain = getActivity() instanceof MainActivity;
        }
        // These types defer loading until first display, so hidden tabs do not start their pages
        // early.
        if (cutoverType == CutoverNevBean.CutoverType.CUTOVER_NEV
                || cutoverType == CutoverNevBean.CutoverType.NEV
                || cutoverType == CutoverNevBean.CutoverType.CUTOVER
                || cutoverType == CutoverNevBean.CutoverType.BUTTOM){
            webViewLoad();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Uses the same route string as onPageStart, so the two calls pair up as one page view.
        MobclickAgent.onPageEnd(pushUrl);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        MobclickAgent.onPageStart(pushUrl);
    }

    private void webViewLoad() {
        try{
            final File file = new File(_mActivity.getFilesDir().getPath() + "/dist/bundle.js");
            // The route follows '#', so the web app's hash routing picks the page.
            String url = "file://" + _mActivity.getFilesDir().getPath() + "/dist/index.html#" + pushUrl;
            DLog.d(url);
            if (file.exists() && file.isFile()){
                webView.loadUrl(url);
            } else {
                webView.loadUrl("file:///android_asset/dist/index.html#" + pushUrl);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
