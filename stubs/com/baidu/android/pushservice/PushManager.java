// Stand-in for the Baidu push SDK's PushManager (a server, not rebuilt): startWork reports a bind to the app's push receiver by a broadcast, with a channel id derived from the api key and the package.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    /** Broadcast to the app's package when startWork has bound; extra EXTRA_CHANNEL_ID. */
    public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
    /** A pushed message (a test sends it itself); extras EXTRA_TITLE and EXTRA_CONTENT. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    /**
     * loginType 0 = api key. The channel id is a 19-digit number from the key and the package
     * name, the same on every start, as a bound device keeps its channel.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        String packageName = context.getPackageName();
        long id = UUID.nameUUIDFromBytes((apiKey + "/" + packageName).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE;
        Intent bind = new Intent(ACTION_BIND)
                .setPackage(packageName)
                .putExtra(EXTRA_CHANNEL_ID, String.format("%019d", id));
        context.sendBroadcast(bind);
    }
}
