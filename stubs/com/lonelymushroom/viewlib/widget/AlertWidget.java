// Replacement for the lonelymushroom viewlib's AlertWidget (not served by any registry): a modal alert with a confirm and an optional cancel button.
package com.lonelymushroom.viewlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lonelymushroom.viewlib.beans.AlertBean;

public class AlertWidget {

    public interface AlertManagerListener {
        /** true for the confirm button, false for cancel. */
        void listener(boolean confirm);
    }

    public static AlertWidget init() {
        return new AlertWidget();
    }

    /**
     * Shows title and message with the confirm button, plus the cancel button when judgment is
     * true. It cannot be dismissed otherwise, so the listener hears exactly one answer.
     */
    public void createAlert(Context context, AlertBean bean, AlertManagerListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(bean.getTitle())
                .setMessage(bean.getMessage())
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(bean.getConfirm()) ? "确认" : bean.getConfirm(),
                        (dialog, which) -> listener.listener(true));
        if (bean.isJudgment()) {
            builder.setNegativeButton(TextUtils.isEmpty(bean.getCancel()) ? "取消" : bean.getCancel(),
                    (dialog, which) -> listener.listener(false));
        }
        builder.show();
    }
}
