/*
 * Hosts a single WebView for a page described by a JSON extra. onCreate parses the extra into a
 * map and shows the optional title in the back bar. It adds a WebView with JavaScript and DOM
 * storage turned on, then loads the url if one is present. onDestroy releases the WebView.
 */
package com.mireren.gwt.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mireren.gwt.R;
import com.mireren.gwt.utils.GsonUtil;

import java.util.Map;

/**
 * 只含一个 WebView 的页面（H5 "Push Only Webview"），extra "pushWebView" 是 H5 传来的 JSON：url，可带 title
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> pushData = GsonUtil.GsonToMaps(getIntent().getStringExtra("pushWebView"));
        // With no parsed map, url and title are both null, so the title shows empty and no page
        // loads.
        Object url = pushData == null ? null : pushData.get("url");
        Object title = pushData == null ? null : pushData.get("title");

        setContentView(R.layout.activity_back_bar);
        findViewById(R.id.tv_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_center)).setText(title == null ? "" : title.toString());

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页内打开，不跳外部浏览器
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.fl_container)).addView(webView);

        if (url != null) {
            // Map values are plain Objects, so the url is turned into text with toString.
            webView.loadUrl(url.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; the field is set in onCreate before this runs.
        webView.destroy();
        super.onDestroy();
    }
}
