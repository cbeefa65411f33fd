/*
 * Hosts a single root fragment chosen from a JSON string in the "mPushData" extra. initialData
 * splits the string into a url and a data object. If data.isCutover is true it loads a
 * ContentFragment, otherwise a WebFragment with no cutover bar. setCallBackAction later re-reads
 * the stored data to find which fragment type sits on top and forwards the action to it.
 */
package com.mireren.gwt.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.view.fragment.ContentFragment;
import com.mireren.gwt.view.fragment.base.WebFragment;

import java.util.Map;

public class MainActivity extends BaseActivity {
    public String mPushData = "";
    public String pushUrl = "";
    public String pushData = "";

    /**
     * The string stored here is the whole JSON that initialData parses, with a url key and a data
     * object.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("mPushData", url);
        return intent;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initialData(Bundle savedInstanceState) {
        mPushData = getIntent().getStringExtra("mPushData");
        Map<String, Object> map = GsonUtil.GsonToMaps(mPushData);
        boolean isCutover = false;
        // With no parsable extra, the web fragment gets an empty url and "{}", so it still
        // receives valid JSON.
        if (map == null) {
            pushUrl = "";
            pushData = "{}";
        } else {
            // A parsed extra must carry a url and a data object. isCutover inside data is optional
            // and defaults to false.
            pushUrl = map.get("url").toString();
            pushData = GsonUtil.GsonString(map.get("data"));
            Map<String, Object> maps = (Map<String, Object>) map.get("data");
            isCutover = maps.get("isCutover") != null ? (boolean) maps.get("isCutover") : false;
        }

        // Runs only on a fresh start; after recreation the restored fragments are used instead of
        // loading a second root.
        if (savedInstanceState == null) {
            if (isCutover) {
                loadRootFragment(R.id.fl_container, ContentFragment.newInstance(pushData));
            } else {
                loadRootFragment(R.id.fl_container, WebFragment.newInstance(pushUrl, pushData, CutoverNevBean.CutoverType.NONE));
            }
        }

    }

    /**
     * pushData holds the serialized data object, so its top-level isCutover is the same flag
     * initialData checked. For example, an extra of {"url":"u","data":{"isCutover":true}} stores
     * {"isCutover":true} and takes the ContentFragment branch. The casts assume the top fragment
     * is still the root loaded at creation.
     */
    public void setCallBackAction(PopActivityBean picUrl) {
        Map<String, Object> map = GsonUtil.GsonToMaps(pushData);
        Boolean isCutover = (Boolean)map.get("isCutover");
        if (isCutover != null && isCutover) {
            ContentFragment f = (ContentFragment) getTopFragment();
            f.setCallBackAction(picUrl, 0);
        } else {
            WebFragment baseFragment = (WebFragment) getTopFragment();
            baseFragment.setCallBackAction(picUrl);
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

}
