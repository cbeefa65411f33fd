/*
 * Reports whether a usable network exists, and shows a dialog that offers to open the wireless
 * settings screen. Both dialog methods first climb to the outermost parent activity and then show
 * the same alert. A yes answer opens settings and finishes that activity; a no answer finishes it
 * only when isExit is true.
 */
package com.mireren.gwt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lonelymushroom.viewlib.beans.AlertBean;
import com.lonelymushroom.viewlib.widget.AlertWidget;

public class NetSupportUtil {
    /**
     * 检测网络
     *
     * @param context
     * @return boolean true 表示网络可用
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // False when there is no active network at all; otherwise the active network's isAvailable
        // flag decides.
        return !(ni == null) && ni.isAvailable(); // 检查网络状态
    }

    public static void exitSysByNetErr(Activity activity, boolean isExit) {
        // Climbing the parent chain makes the dialog and any finish act on the outermost activity
        // rather than on an embedded child.
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        // The loop reassigns activity, so it is not effectively final; this copy is what the
        // anonymous listener can capture.
        Activity context = activity;
        AlertBean alertBean = new AlertBean();
        alertBean.setTitle("网络错误，请检查手机网络设置或重启手机");
        alertBean.setMessage("是否前去设置网络？");
        alertBean.setJudgment(true);
        AlertWidget.init().createAlert(context, alertBean, new AlertWidget.AlertManagerListener() {
            @Override
            public void listener(boolean judgment) {
                if (judgment) {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    context.finish();
                } else {
                    if (isExit) {
                        context.finish();
                    }
                }
            }
        });
    }

    /**
     * Same body and behaviour as exitSysByNetErr.
     */
    public static void exitSysByFinish(Activity activity, boolean isExit) {
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        Activity context = activity;
        AlertBean alertBean = new AlertBean();
        alertBean.setTitle("网络错误，请检查手机网络设置或重启手机");
        alertBean.setMessage("是否前去设置网络？");
        alertBean.setJudgment(true);
        AlertWidget.init().createAlert(context, alertBean, new AlertWidget.AlertManagerListener() {
            @Override
            public void listener(boolean judgment) {
                if (judgment) {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    context.finish();
                } else {
                    if (isExit) {
                        context.finish();
                    }
                }
            }
        });
    }

}
