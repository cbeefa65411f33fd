/*
 * Launches SearchActivity with a push JSON whose data ask for a search field and supply its hint.
 * The test reaches the top fragment's private webView by reflection and reads the JavaScript
 * messages the page receives from its last loaded URL. It checks the hint and the route, the
 * debounced input message, one "Search Sure" call for an Enter press, the clear icon sending empty
 * input, and cancel closing the screen.
 */
package com.mireren.gwt.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.view.fragment.base.WebFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** Hint from the page's data; debounced input, Enter and clear reach the page; cancel closes. */
    @Test
    public void searchFieldTalksToThePage() throws Exception {
        String push = "{\"url\":\"/biddingMainList\",\"data\":{\"isSearch\":true,\"searchHint\":\"请输入车牌号\"}}";
        SearchActivity a = Host.<SearchActivity>launch(SearchActivity.newIntent(RuntimeEnvironment.getApplication(), push)).get();
        EditText edit = a.findViewById(R.id.edit_search);
        View del = a.findViewById(R.id.img_del);
        // webView is declared on WebFragment's superclass, so the reflection looks it up there.
        Field f = WebFragment.class.getSuperclass().getDeclaredField("webView");
        f.setAccessible(true);
        ShadowWebView web = shadowOf((android.webkit.WebView) f.get(a.getTopFragment()));
        assertEquals("请输入车牌号", edit.getHint().toString());
        // The page opens at the route named by the push's url.
        assertTrue(web.getLastLoadedUrl().endsWith("dist/index.html#/biddingMainList"));
        Host.run(600); // the field's first (empty) value only sets the clear icon

        edit.setText("A12");
        // Input reaches the page only after the debounce, so the test waits for the message
        // instead of checking it at once.
        assertTrue(Host.waitFor(() -> web.getLastLoadedUrl().contains("Click NavigationBar Search Input"), 10000));
        assertTrue(web.getLastLoadedUrl().contains("\"data\":\"A12\""));
        assertEquals(View.VISIBLE, del.getVisibility());
        // The fragment keeps a "callbacks" map that grows by one for each call sent to the page.
        Map<?, ?> calls = Host.field(f.get(a.getTopFragment()), "callbacks");
        int before = calls.size();
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(web.getLastLoadedUrl().contains("Click NavigationBar Search Sure\",\"data\":\"A12\""));
        // A key down and a key up together must count as one press, so exactly one call is added.
        assertEquals(before + 1, calls.size()); // one press, one call

        del.performClick();
        assertTrue(Host.waitFor(() -> del.getVisibility() == View.GONE, 10000));
        // Clearing the field hides the icon and sends the page an empty input value.
        assertTrue(web.getLastLoadedUrl().contains("Search Input\",\"data\":\"\""));
        a.findViewById(R.id.tv_cancel).performClick();
        // Advances the main looper by 250 ms, since the activity does not finish immediately after
        // cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(a.isFinishing());
    }
}
