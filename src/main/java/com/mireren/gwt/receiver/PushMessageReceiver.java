/*
 * Routes Baidu push broadcasts by action: a bind result saves the channel id, a message posts a
 * notification, and any other action is ignored.
 */
package com.mireren.gwt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.mireren.gwt.utils.NotificationManager;
import com.mireren.gwt.utils.SPUtil;

/**
 * 百度推送的消息接收：绑定成功时保存 channelId（"Get User Info" 交给 H5），收到消息时发通知
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_BIND.equals(action)) {
            String channelId = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
            // A bind without a channel id keeps the previously saved one.
            if (channelId != null) {
                SPUtil.init().put("channelId", channelId);
            }
        } else if (PushManager.ACTION_MESSAGE.equals(action)) {
            // Title and content are passed exactly as received and may be null if the extras are
            // missing.
            NotificationManager.getInstance().createNotification(context,
                    intent.getStringExtra(PushManager.EXTRA_TITLE),
                    intent.getStringExtra(PushManager.EXTRA_CONTENT));
        }
    }
}
