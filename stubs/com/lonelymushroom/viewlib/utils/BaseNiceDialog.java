// Replacement for the lonelymushroom viewlib's BaseNiceDialog (not served by any registry): an androidx DialogFragment base with size, dim and cancel settings applied when the window shows.
package com.lonelymushroom.viewlib.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class BaseNiceDialog extends DialogFragment {
    private static final String KEY_SETTINGS = "nice_dialog_settings";

    protected FragmentActivity _mActivity;
    /** dp; 0 wraps the content, negative values are WindowManager.LayoutParams constants. */
    private int width;
    private int height;
    private float dimAmount = 0.5f;
    private boolean outCancel = true;

    /** The content layout. */
    public abstract int intLayoutId();

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Whether Back and taps outside close the dialog. */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** Shows the dialog; allowed after the host saved its state. */
    public BaseNiceDialog show(FragmentManager manager) {
        manager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null && savedInstanceState.getIntArray(KEY_SETTINGS) != null) {
            int[] settings = savedInstanceState.getIntArray(KEY_SETTINGS);
            width = settings[0];
            height = settings[1];
            outCancel = settings[2] == 1;
            dimAmount = settings[3] / 100f;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(intLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(outCancel);
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            lp.width = toPx(width);
            lp.height = toPx(height);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(KEY_SETTINGS, new int[]{width, height, outCancel ? 1 : 0, Math.round(dimAmount * 100)});
    }

    private int toPx(int dp) {
        if (dp == 0) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return dp < 0 ? dp : Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
