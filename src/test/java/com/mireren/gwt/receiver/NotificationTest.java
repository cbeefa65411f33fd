/*
 * Drives the push-message receiver from end to end under Robolectric. Each test broadcasts push
 * intents, drains the main looper so the receiver posts notifications, then opens the activity
 * that a notification's content intent names and checks what it shows. setUp resets the app's
 * process-wide singletons before every test. It also keeps a shadow of the notification manager,
 * whose size and per-id lookups the tests read. The tests chain the helpers push, open and shown
 * in that order.
 */
package com.mireren.gwt.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.SPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private ShadowNotificationManager nm;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
        nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Addresses the broadcast to this package only, then drains the main looper so the receiver
     * has run and its notification is posted before push returns.
     */
    private void push(String content) {
        app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushManager.EXTRA_TITLE, "云帆").putExtra(PushManager.EXTRA_CONTENT, content));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The description is the title plus a suffix, so shown can tell the title view and the
     * description view apart.
     */
    private static String msg(String title) {
        return "{\"title\":\"" + title + "\",\"description\":\"" + title + "内容\"}";
    }

    /**
     * Launches the activity saved inside the notification's pending intent, as a tap would; an id
     * with no notification fails here.
     */
    private Activity open(int id) throws Exception {
        return Host.launch(shadowOf(nm.getNotification(id).contentIntent).getSavedIntent()).get();
    }

    private static String shown(Activity a) {
        return ((TextView) a.findViewById(R.id.n_title)).getText() + "|"
                + ((TextView) a.findViewById(R.id.description)).getText();
    }

    @Test
    public void pushedMessagesOpenAndNextWalksThem() throws Exception {
        push(msg("发车"));
        push(msg("到达"));
        push("纯文本消息");
        push(msg("卸货"));
        assertEquals(4, nm.size());
        assertEquals("到达", nm.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        // Opening id 2 shows that next walks on from the opened message: 2, then 1, then 3 and 4,
        // cancelling each notification it shows and finishing once none are left.
        Activity a = open(2);
        assertEquals("到达|到达内容", shown(a));
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("发车|发车内容", shown(a));
        assertNull(nm.getNotification(1));
        a.findViewById(R.id.btn_next).performClick();
        // Plain, non-JSON content is shown under the broadcast's own title.
        assertEquals("云帆|纯文本消息", shown(a));
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("卸货|卸货内容", shown(a));
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("没有更多消息了", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The preferences file that holds the queued messages is empty once every message has been
        // walked.
        assertTrue(app.getSharedPreferences("Status_Notification", 0).getAll().isEmpty());
    }

    @Test
    public void bindStoresChannelId() {
        PushManager.startWork(app, 0, "YOUR_BAIDU_PUSH_API_KEY");
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper idles, the bind result has stored a channel id of exactly 19 digits.
        assertTrue(SPUtil.init().getString("channelId").matches("\\d{19}"));
    }

    @Test
    public void clearAndBackResetTheStoredIndex() throws Exception {
        push(msg("一"));
        push(msg("二"));
        Activity a = open(1);
        a.findViewById(R.id.btn_clear).performClick();
        assertTrue(a.isFinishing());
        assertEquals(0, nm.size());
        // After a clear, numbering starts again, so the next push takes id 1, which open(1) relies
        // on.
        push("纯文本消息");
        assertEquals(1, nm.size());
        a = open(1);
        assertEquals("云帆|纯文本消息", shown(a));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(0, nm.size());
        // A message whose custom_content carries a guid is routed to MainActivity with a
        // message-detail route in mPushData, not to the message viewer.
        push("{\"title\":\"消息\",\"description\":\"详情\",\"custom_content\":{\"guid\":7}}");
        Intent detail = shadowOf(nm.getNotification(1).contentIntent).getSavedIntent();
        assertEquals("com.mireren.gwt.view.activity.MainActivity", detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("mPushData").contains("/mineMessageDetail"));
    }
}
