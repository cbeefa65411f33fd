/*
 * Tests HomeActivity's bottom tab bar, which MainFragment builds from the token, user type and
 * role stored in SPUtil. home() stores the user, builds the activity, waits until MainFragment is
 * on top and idles the looper so the tab pages are attached; other tests reuse it to reach a
 * logged-in home. A driver gets three tabs that pages can switch and badge through bridge calls. A
 * user without a token gets five tabs, and a tab that needs a login starts the login page and
 * leaves the current tab as it was.
 */
package com.mireren.gwt.view.fragment;

import static com.mireren.gwt.view.fragment.base.BridgeWebViewFragmentTest.send;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.view.activity.HomeActivity;
import com.mireren.gwt.view.fragment.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** HomeActivity's bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Set by start() and read by each test.
     */
    private CommonTabLayout tabs;
    private List<Fragment> pages;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** HomeActivity for the stored user; returns its MainFragment. */
    public static MainFragment home(String token, String userType, String role) {
        // Stored first, so the values are in place when HomeActivity is created.
        SPUtil.init().put("accessToken", token);
        SPUtil.init().put("userType", userType);
        SPUtil.init().put("role", role);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertTrue(Host.waitFor(() -> home.getTopFragment() instanceof MainFragment, 10000));
        // Idles the main looper so pending fragment work finishes before the caller reads child
        // fragments.
        ShadowLooper.idleMainLooper();
        return (MainFragment) home.getTopFragment();
    }

    private void start(String token, String userType, String role) {
        MainFragment main = home(token, userType, role);
        tabs = main.getView().findViewById(R.id.tab_bottom);
        // The tab pages, in tab order, as MainFragment's child fragments.
        pages = main.getChildFragmentManager().getFragments();
    }

    /**
     * The tab layout's first child holds one view per tab, so clicking child i taps tab i; the
     * looper is then idled so the switch completes.
     */
    private void click(int i) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void driverTabsFollowThePage() throws Exception {
        start("token-driver", "4", "4");
        assertEquals(3, tabs.getTabCount());
        assertTrue(pages.get(1) instanceof DriverTaskFragment);
        // The index arrives as a string and is sent from another tab's page; the bar and the shown
        // page must both follow.
        send(pages.get(0), "Set Tabbar Index", "{'index':'2'}");
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(pages.get(0).isHidden() && !pages.get(2).isHidden());
        // Array entries map to tabs in order; tabs 0 and 2 must show 3 and 7.
        send(pages.get(2), "Set Tabbar Number", "[3,0,7]");
        assertEquals("3", tabs.getMsgView(0).getText().toString());
        assertEquals("7", tabs.getMsgView(2).getText().toString());
    }

    @Test
    public void tabsNeedingLoginOpenTheLoginPage() throws Exception {
        // An empty token is the logged-out case, here with userType 3 and role 99.
        start("", "3", "99");
        assertEquals(5, tabs.getTabCount());
        assertTrue(pages.get(2) instanceof TaskFragment);
        // Tab 2 needs a login: the login page is pushed and the bar stays on tab 0.
        click(2);
        assertTrue(Host.nextActivity().getStringExtra("mPushData").contains("/systemLogin"));
        assertEquals(0, tabs.getCurrentTab());
        // Tab 1 opens without a login.
        click(1);
        assertEquals(1, tabs.getCurrentTab());
        // Tab 3 also needs a login, and the bar stays on tab 1.
        click(3);
        assertTrue(Host.nextActivity().getStringExtra("mPushData").contains("/systemLogin"));
        assertEquals(1, tabs.getCurrentTab());
        // Tab 4 opens without a login, hiding the page of tab 1.
        click(4);
        assertTrue(pages.get(1).isHidden() && !pages.get(4).isHidden());
    }
}
