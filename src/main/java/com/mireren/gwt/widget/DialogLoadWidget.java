/*
 * Loading dialog whose view is built in code: a rounded, translucent dark square with a spinner
 * centered in it. init only creates the instance.
 */
package com.mireren.gwt.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lonelymushroom.viewlib.utils.BaseNiceDialog;

/**
 * 加载中对话框：半透明圆角底上的转圈（视图在代码中创建）
 */
public class DialogLoadWidget extends BaseNiceDialog {

    public static DialogLoadWidget init() {
        return new DialogLoadWidget();
    }

    /**
     * 不使用布局文件，内容由 onCreateView 创建
     */
    @Override
    public int intLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window's own background is made transparent so only the rounded shape shows. The
        // null checks cover a dialog or window that is not present yet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0x99, about 60 percent opaque, so the content behind stays dimly visible.
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        root.setBackground(background);
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        // A 36dp spinner, which is 72 px at density 2.0, placed in the center of the frame.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        root.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return root;
    }
}
