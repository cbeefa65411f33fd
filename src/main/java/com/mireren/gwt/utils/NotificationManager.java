/*
 * Posts notifications for push messages and the foreground notification used for background
 * location. createNotification stores each message in the "Status_Notification" preferences under
 * keys "1", "2" and so on, with the running count in "Status_size". It then chooses a target
 * intent from the message JSON and passes it to createNotify, which posts the notification with
 * that same count as its id. The singleton's statusSize field carries the count between the two
 * methods. initNatification and locationCancel work as a pair around the fixed id 10000001.
 */
package com.mireren.gwt.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.view.activity.MainActivity;
import com.mireren.gwt.view.activity.NotificationActivity;

import org.json.JSONObject;

import java.util.Map;

public class NotificationManager {

    /**
     * Holds the latest location notification; being static, it is shared by every use of the
     * singleton.
     */
    private static Notification notification;
    private static NotificationUtils mNotificationUtils;


    //创建单例对象
    private static NotificationManager notificationManager = new NotificationManager();
    //给点静态方法，返回
    public static NotificationManager getInstance() {
        return notificationManager;
    }
    //为了防止创建多个对象而失去单例的意义,将构造方法私有化
    private NotificationManager() {
    }

    /**
     * Last count written by createNotification; createNotify uses it as the notification id, and
     * it matches the preference key of the stored message.
     */
    int statusSize = 0;

    public void createNotification(Context context, String title, String content) {
        SharedPreferences bPreferences = App.getContext().getSharedPreferences("Status_Notification", 0);
        SharedPreferences.Editor mEditor = bPreferences.edit();
        // Example: with "Status_size" at 2, the content is stored under "3", the size becomes 3
        // and the notification id is 3. commit writes synchronously, so the read-back below sees
        // the new entry.
        statusSize = bPreferences.getInt("Status_size", 0);
        //存储数据的键值都是从1，2，3生成
        mEditor.putString("" + ++statusSize, content);
        mEditor.putInt("Status_size", statusSize);
        mEditor.commit();

        //5.0及以上使用白色小图标
        int smallIco= R.mipmap.app_icon;
        if (Build.VERSION.SDK_INT >= 21) {
            smallIco = R.mipmap.app_icon_white;
        }
        String jsonTitle = "";
        String jsonDescription = "";
        String guid = "";
        if (!TextUtils.isEmpty(content)) {
            // The first missing key throws and skips the rest. If "title" exists but "description"
            // does not, jsonTitle is set while jsonDescription and guid stay "".
            try {
                JSONObject object = new JSONObject(content);
                jsonTitle = object.getString("title");
                jsonDescription = object.getString("description");
                guid = object.getString("custom_content");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        SharedPreferences preferences = App.getContext().getSharedPreferences("Status_Notification", 0);

        // Reads the entry back; an empty content string was stored as "", so nothing is posted,
        // although the count has still gone up.
        if (preferences.getInt("Status_size", 0) > 0) {
            String ss = preferences.getString(""+statusSize, "");
            if (!"".equals(ss)) {
                // With custom_content present, a notification is posted only when the map from
                // GsonUtil.GsonToMaps holds "guid"; a tap then opens MainActivity with a route
                // JSON carrying that guid. Without custom_content, NotificationActivity receives
                // the count as "sta".
                if (StringUtil.isNotEmpty(guid)) {
                    Map map = GsonUtil.GsonToMaps(guid);
                    Object id = map.get("guid");
                    if (id != null) {
                        createNotify(context, title, content, jsonTitle, jsonDescription, smallIco, manager, MainActivity.newIntent(context, "{\"url\":\"/mineMessageDetail\",\"data\":{\"guid\":" + id.toString() + "}}"));
                    }
                } else {
                    Intent intent = new Intent(context, NotificationActivity.class);
                    intent.putExtra("sta", statusSize);
                    createNotify(context, title, content, jsonTitle, jsonDescription, smallIco, manager, intent);
                }
            }
        }
    }

    private void createNotify(Context context, String title, String content, String jsonTitle, String jsonDescription, int smallIco, android.app.NotificationManager manager, Intent intent) {
        // A unique action makes each intent differ under Intent.filterEquals, so
        // PendingIntent.getActivity with request code 0 builds a new pending intent instead of
        // returning an earlier one that holds old extras.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,intent, 0);
        // A non-empty JSON title switches both fields to the JSON values, even when jsonDescription is empty.
        // Otherwise the caller's title and raw content are used.
        String cttitle = (!jsonTitle.equals("") ? jsonTitle : title) + "";
        String ctcontent = (!jsonTitle.equals("") ? jsonDescription : content) + "";
        Notification drmNotifyInfo = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(cttitle)
                .setContentText(ctcontent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(smallIco)
                .setTicker(cttitle).build();
        // Using the count as id keeps each message as its own notification instead of replacing
        // the previous one.
        manager.notify(statusSize,drmNotifyInfo);
    }

    /**
     * On O and later the notification comes from the NotificationUtils channel builder and is
     * handed to the location client. Before O it is built here with a tap intent that reopens the
     * caller's activity class, handed to the client, and also posted under the same id 10000001.
     */
    public void initNatification(Context context, LocationClient client) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationUtils = new NotificationUtils(context);
            Notification.Builder builder;
            builder = mNotificationUtils.getAndroidChannelNotification(context.getString(R.string.app_name) + "正在使用GPS定位功能", "正在后台定位……");
            notification = builder.build();
            client.enableLocInForeground(10000001, notification);
        } else {
            android.app.NotificationManager manager = (android.app.NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            Intent nfIntent = new Intent(context, context.getClass());
            builder.setContentIntent(PendingIntent.getActivity(context, 0, nfIntent, 0))
                    .setContentTitle(context.getString(R.string.app_name) + "正在使用GPS定位功能")
                    .setSmallIcon(R.mipmap.app_icon_white)
                    .setContentText("正在后台定位……")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
            client.enableLocInForeground(10000001, notification);
            manager.notify(10000001, notification);
        }
        notification.defaults = Notification.DEFAULT_SOUND;
    }

    public void locationCancel(Context context) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this goes through the App's location client, not the client passed to
            // initNatification; earlier versions just cancel id 10000001.
            App.getInstance().locationService.getLocationClient().disableLocInForeground(true);
        } else {
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(10000001);
        }
    }
}
