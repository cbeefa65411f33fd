/*
 * Dialog with a fixed message and a single confirm button, built in code in onCreate. The button's
 * text and listener are set through setYesOnclickListener. The text is read when onCreate runs,
 * while the listener is read when the button is tapped.
 */
package com.mireren.gwt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mireren.gwt.R;

/**
 * 只有一个确认按钮的提示框（轨迹页无数据时使用）
 */
public class SelfDialog extends Dialog {
    private static final String MESSAGE = "暂无轨迹数据";

    private String yesText;
    private onYesOnclickListener yesOnclickListener;

    public SelfDialog(Context context) {
        super(context);
    }

    /**
     * 设置确认按钮的文字和点击监听
     */
    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        // The text takes effect only if this is called before the dialog is first shown, because
        // onCreate reads yesText once.
        this.yesText = text;
        this.yesOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog; the back key still can, since cancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);
        Context context = getContext();
        int padding = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView message = new TextView(context);
        message.setText(MESSAGE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        // Top and bottom padding are doubled: 20dp becomes 40dp, which is 80 px at density 2.0.
        message.setPadding(padding, padding * 2, padding, padding * 2);
        root.addView(message);

        TextView yes = new TextView(context);
        // A null text falls back to a default confirm label.
        yes.setText(yesText == null ? "确定" : yesText);
        yes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        yes.setTextColor(ContextCompat.getColor(context, R.color.app_style));
        yes.setGravity(Gravity.CENTER);
        yes.setPadding(padding, dp(12), padding, dp(12));
        // The button does not dismiss the dialog itself; the listener decides that, and with no
        // listener a tap does nothing.
        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) {
                yesOnclickListener.onYesClick();
            }
        });
        root.addView(yes);

        // The width is fixed at 270dp, and the height follows the content.
        setContentView(root, new LinearLayout.LayoutParams(dp(270), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
