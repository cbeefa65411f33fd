/*
 * Load-more footer made of one centered TextView. Each callback from the refresh view replaces its
 * text for that state: ready, release, loading or finished.
 */
package com.mireren.gwt.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

/**
 * 上拉加载更多的底部，用文字显示上拉、松开、加载中、加载完成各状态
 */
public class MyCustomFooter extends LinearLayout implements IFooterCallBack {
    private final TextView tvState;

    public MyCustomFooter(Context context) {
        super(context);
        // The text is kept at the top, the edge next to the list above it.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        tvState = new TextView(context);
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvState.setTextColor(Color.GRAY);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tvState.setPadding(0, padding, 0, padding);
        // Starts with the ready text so the footer reads correctly before the first callback
        // arrives.
        tvState.setText("上拉加载更多");
        addView(tvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateReady() {
        tvState.setText("上拉加载更多");
    }

    @Override
    public void onReleaseToLoadMore() {
        tvState.setText("松开加载更多");
    }

    @Override
    public void onStateRefreshing() {
        tvState.setText("正在加载...");
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        tvState.setText("加载完成");
    }
}
