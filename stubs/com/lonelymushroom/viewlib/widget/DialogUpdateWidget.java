// Replacement for the lonelymushroom viewlib's DialogUpdateWidget (not served by any registry): a download progress dialog with a title, a bar and a percentage.
package com.lonelymushroom.viewlib.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lonelymushroom.viewlib.utils.BaseNiceDialog;

public class DialogUpdateWidget extends BaseNiceDialog {
    private String title = "正在下载,请稍候...";
    private int progress;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView tvPercent;

    public static DialogUpdateWidget init() {
        return new DialogUpdateWidget();
    }

    public DialogUpdateWidget setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    /** The progress shown when the dialog opens, 0-100. */
    public DialogUpdateWidget setmInitProgress(int percent) {
        setProgress(percent);
        return this;
    }

    /** Percent, 0-100. */
    public void setProgress(int percent) {
        progress = percent;
        if (progressBar != null) {
            progressBar.setProgress(percent);
            tvPercent.setText(percent + "%");
        }
    }

    @Override
    public int intLayoutId() {
        // Returns 0 rather than a layout resource id, because this stub builds its title, bar and
        // percentage views in code in onCreateView below, whereas the library's widget supplies a
        // layout of its own to inflate.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        tvPercent = new TextView(getContext());
        tvPercent.setGravity(Gravity.END);
        root.addView(tvTitle);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(tvPercent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setProgress(progress);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvTitle = null;
        progressBar = null;
        tvPercent = null;
    }
}
