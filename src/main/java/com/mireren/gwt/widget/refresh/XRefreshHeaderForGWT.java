/*
 * Pull-to-refresh header made of one centered TextView. Each state callback from the refresh view
 * replaces its text, and the finish callback chooses between success and failure text.
 */
package com.mireren.gwt.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * 下拉刷新的头部，用文字显示下拉、松开、刷新中、刷新完成各状态
 */
public class XRefreshHeaderForGWT extends LinearLayout implements IHeaderCallBack {
    private final TextView tvState;

    public XRefreshHeaderForGWT(Context context) {
        super(context);
        // Bottom gravity keeps the text at the edge next to the content while the header is pulled
        // out.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        tvState = new TextView(context);
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvState.setTextColor(Color.GRAY);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tvState.setPadding(0, padding, 0, padding);
        // The initial text matches onStateNormal, so the header reads correctly before any
        // callback arrives.
        tvState.setText("下拉刷新");
        addView(tvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateNormal() {
        tvState.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        tvState.setText("松开刷新");
    }

    @Override
    public void onStateRefreshing() {
        tvState.setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        // When success is false, the failure text is shown instead of the done text.
        tvState.setText(success ? "刷新完成" : "刷新失败");
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }
}
