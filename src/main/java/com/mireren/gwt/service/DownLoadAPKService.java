/*
 * Downloads an app update package in the background and hands it to the system installer.
 * onStartCommand takes the version object from the intent, then loadFile posts a progress
 * notification before starting the download, so the listener finds a builder ready to update. On
 * API 26 and later a channel-based Notification.Builder is used, below that a compat builder. The
 * listener turns byte counts into whole percentages for updateNotification; on completion or error
 * it clears the notification and stops the service, and completion also opens the installer. The
 * notification id, both builders and the last shown percentage are shared across these calls.
 */
package com.mireren.gwt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mireren.gwt.R;
import com.mireren.gwt.bean.pojo.AppVersionOut;
import com.mireren.gwt.utils.ACache;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.utils.ToastUtil;

import java.io.File;

/**
 * 下载APK安装包
 */
public class DownLoadAPKService extends Service {

    /**
     * Set only below API 26; on newer systems notificationBuilder carries the progress instead.
     */
    private NotificationCompat.Builder builder;
    private Context mContext;
    private NotificationManager notificationManager;
    /**
     * Last percentage stored by updateNotification; a new value is only posted when it is higher
     * than this.
     */
    private int preProgress = 0;
    /**
     * One id is used to post, update and cancel the progress notification, so each call replaces
     * the same entry.
     */
    private int NOTIFY_ID = 1000;
    /**
     * Replaced by the intent extra on every start; that extra may be null, which downLoadApk
     * checks before downloading.
     */
    private AppVersionOut version  =new AppVersionOut();;
    Notification.Builder notificationBuilder;

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }


    /**
     * 启动服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        if(intent!=null) {
            version   = (AppVersionOut) intent.getSerializableExtra("version");
            loadFile();
        }
        // START_REDELIVER_INTENT makes the system resend the last intent if the process is killed,
        // so the download restarts with the same version data.
        return START_REDELIVER_INTENT;
    }

    private void loadFile() {
        initNotification();
        downLoadApk();
    }

    private void initNotification() {
        // Notification channels are required from API 26, so the channel path builds its own
        // builder and posts the initial 0% notification itself.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel("wlt", "系统更新",
                    NotificationManager.IMPORTANCE_LOW);
        } else {
            builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentText("0%")
                    .setContentTitle(getString(R.string.app_name) + "更新")
                    .setProgress(100, 0, false);
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelNm, int importance) {
        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelNm, importance);
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        notificationBuilder = new Notification.Builder(mContext, channelId)
                .setContentTitle(getString(R.string.app_name) + "更新")
                .setContentText("0%")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon))
                .setAutoCancel(true);
        notificationManager.notify(NOTIFY_ID, notificationBuilder.build());
    }

    /**
     * Example: preProgress 35 and progress 37 updates the text to 37%; a repeated 37 is skipped.
     * preProgress is overwritten in every case, so a lower value is recorded without being shown.
     */
    private void updateNotification(long progress) {
        if (preProgress < (int)progress) {
            if (Build.VERSION.SDK_INT >= 26) {
                notificationBuilder.setProgress(100, (int) progress, false);
                notificationBuilder.setContentText((int) progress + "%");
                notificationBuilder.setAutoCancel(true);
                notificationManager.notify(NOTIFY_ID, notificationBuilder.build());
            } else {
                builder.setContentText(progress + "%");
                builder.setProgress(100, (int) progress, false);
                notificationManager.notify(NOTIFY_ID, builder.build());
            }
        }
        preProgress = (int)progress;
    }

    private void downLoadApk() {
        // Fixed target path under the public Downloads directory; setForceReDownload(true) below
        // makes any earlier file there be fetched again rather than reused.
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/wlt/wlt.apk");
        if (!download.getParentFile().exists()) {
            download.getParentFile().mkdirs();
        }
        // Without a version or a non-empty APK URL there is nothing to fetch, so the user is told
        // and the 0% notification is removed.
        if (version != null && !StringUtil.isEmpty(version.getApkUrl())) {
            FileDownloader.getImpl().create(version.getApkUrl())
                    .setPath(download.getPath())
                    .setAutoRetryTimes(3)
                    .setListener(createListener())
                    .setTag("downLoadApk")
                    .setForceReDownload(true)
                    .start();
        } else {
            ToastUtil.makeText(mContext,"获取更新数据失败").show();
            cancelNotification();
        }
    }


    private FileDownloadListener createListener() {

        return new FileDownloadLargeFileListener() {

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                Log.d("FileDownloader--[*]--", "等待中,请稍后...");
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Example: 512 of 2048 bytes gives "25.0", cut at the dot to 25. If totalBytes is
                // 0 the float string is "Infinity" or "NaN", which contains no dot and which
                // Integer.parseInt rejects.
                String progress = 100f * soFarBytes / totalBytes + "";
                String valueProgress = progress;
                if (progress.contains(".")) {
                    valueProgress = progress.substring(0, progress.indexOf("."));
                }
                updateNotification(Integer.parseInt(valueProgress));
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                 ToastUtil.makeText(mContext, "下载成功").show();
                File apkFile = new File(task.getPath());
                // The notification is cleared before the installer is opened and the service stops
                // itself, since no further progress will arrive.
                cancelNotification();
                openFile(apkFile);
                stopSelf();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                DLog.d("FileDownloader--[*]--", "下载出现错误..." + e.getMessage());
                // Stores true under isCheckUpdate in the app cache before clearing the
                // notification and stopping.
                ACache.get().put("isCheckUpdate", Boolean.valueOf(true));
                cancelNotification();
                ToastUtil.makeText(mContext,"下载失败").show();
                stopSelf();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.d("FileDownloader--[*]--", "在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务...");
            }

        };
    }

    private void openFile(File file) {
        Intent install = new Intent();
        // NEW_TASK is needed because the activity is started from a Service context, not from an
        // activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        // From Android N, file URIs can't be passed to other apps, so the file is exposed through
        // the FileProvider authority with a temporary read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(mContext, "com.mireren.gwt.fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(install);
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
