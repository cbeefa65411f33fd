/*
 * Shows or hides the on-screen keyboard for a view or an activity through the system
 * InputMethodManager. Showing waits half a second and takes focus before it asks for the keyboard.
 * Hiding needs a window token, taken from the view itself or from the activity's focused view.
 */
package com.mireren.gwt.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mireren.gwt.base.App;

/**
 * 控制键盘
 */
public class KeyBoardUtils {

    /**
     * 主动弹出键盘
     */
    public static void showSoftInput(final View v) {
        if(v != null) {
            // The focus request and show call run later on the view's message queue, 500 ms after
            // this call; a null view does nothing.
            v.postDelayed(() -> {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }, 500);
        }
    }

    /**
     * 主动关闭键盘
     */
    public static void closeKeybord(View v) {
        InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // v must be non-null, since its window token is read without a check.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 主动关闭键盘
     * @param activity
     */
    public static void closeKeybord(Activity activity){
        View v = activity.getCurrentFocus();
        if(v == null){
            // A View created here is not attached to any window, so its window token is null.
            v = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
