/*
 * BridgeWebView that forwards every scroll change to one optional callback. It can also tell
 * whether the content is scrolled to its end.
 */
package com.mireren.gwt.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 带滚动回调和到底判断的 BridgeWebView
 */
public class MyBridgeWebView extends BridgeWebView {
    /**
     * 距离底部不超过这个像素数即视为到底
     */
    private static final int BOTTOM_SLOP = 2;

    private OnScrollChangedCallback onScrollChangedCallback;

    public MyBridgeWebView(Context context) {
        super(context);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new offsets are passed on; the old ones are dropped.
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t);
        }
    }

    /**
     * 内容已滚动到最底部
     */
    public boolean isBottom() {
        // getContentHeight is in CSS pixels, and scaling converts it to view pixels. Example: 1000
        // × 2.0 = 2000; with a height of 640 and scrollY of 1359 the gap is 1, within the slop, so
        // the result is true.
        float contentHeight = getContentHeight() * getScale();
        return contentHeight - (getHeight() + getScrollY()) <= BOTTOM_SLOP;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int scrollX, int scrollY);
    }
}
