/*
 * Checks tab pages built from the data given to MainActivity. With isCutover and navs, a
 * NavTabFragment holds one TabFragment per cutovers list, switched by its segment tabs. With no
 * navs, the top child is a TabFragment itself, and each TabFragment pages its WebFragments in a
 * ViewPager. The helpers open the tabs, find pages by pager tag and tap tabs, letting a scroll
 * finish where needed, while the tests follow bar requests and right-item taps between the nav,
 * the TabFragment and the current page.
 */
package com.mireren.gwt.view.fragment.tab;

import static com.mireren.gwt.view.fragment.base.BridgeWebViewFragmentTest.*;
import static org.junit.Assert.*;

import android.view.*;

import androidx.fragment.app.Fragment;

import com.mireren.gwt.Host;
import com.mireren.gwt.view.activity.MainActivity;
import com.mireren.gwt.view.fragment.ContentFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Nav and cutover pages. */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {
    /**
     * Two tabs on the same route, in the ' form that main turns into JSON.
     */
    private static final String TABS = "[{'title':'A','url':'/taskFleetListPage','data':{}},"
            + "{'title':'B','url':'/taskFleetListPage','data':{}}]";

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    private static Fragment open(String data) {
        // The cast only works when an empty url makes ContentFragment the top fragment. Idling
        // lets its child transactions run before getTopChildFragment.
        ContentFragment content = (ContentFragment) main("{'url':'','data':" + data + "}").get().getTopFragment();
        ShadowLooper.idleMainLooper();
        return content.getTopChildFragment();
    }

    private static Fragment page(TabFragment tabs, int i) {
        // The tag FragmentPagerAdapter gives a page: android:switcher:, the pager's view id and
        // the position. It is null when that page's fragment is not in the child manager.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + tabs.viewPager.getId() + ":" + i);
    }

    /**
     * Tab views sit in order in the strip's first child, so i is the tab position.
     */
    private static void click(View tabs, int i) {
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap that jumps pages: the pager drops far pages once its scroll ends, on the frames a device draws. */
    private static void jump(TabFragment tabs, int i) {
        click(tabs.tab, i);
        // Each pass advances time 400 ms through Host.run and calls computeScroll as a drawn frame
        // would, so the smooth scroll can end.
        for (int frame = 0; frame < 2; frame++) {
            Host.run(400);
            tabs.viewPager.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void navTabsWithCutovers() throws Exception {
        NavTabFragment nav = (NavTabFragment) open("{'isCutover':true,'navs':[{'title':'N1'},{'title':'N2'}],"
                + "'cutovers':[" + TABS + "," + TABS.replace("taskFleetListPage", "driverTaskList") + "]}");
        // isCutover with two navs shows the segment tabs.
        assertEquals(View.VISIBLE, nav.segTab.getVisibility());
        assertEquals("N2", nav.segTab.getTitleView(1).getText().toString());
        TabFragment tabs = (TabFragment) nav.fragments[0];
        assertEquals(Arrays.asList("A", "B"), Host.texts(tabs.tab));
        // A bar request from the current TabFragment's page sets the nav's title and right item
        // and hides the TabFragment's own bar.
        send(page(tabs, 0), "Set NavigationBar", "{'title':'司机任务','isRightItemShow':true,'rightItemTitle':'筛选'}");
        assertEquals("司机任务 筛选 " + View.GONE, nav.tvCenter.getText() + " " + nav.tvRight.getText() + " " + tabs.actionbar.getVisibility());
        // Set Cutover renames the tabs, selects index 1 and puts a badge of 3 on tab 0, which
        // Host.texts lists right after that tab's title.
        send(page(tabs, 0), "Set Cutover", "{'titles':['A2','B5'],'currentIndex':1,'msgs':{'0':3}}");
        assertEquals(Arrays.asList("A2", "3", "B5"), Host.texts(tabs.tab));
        assertEquals(1, tabs.viewPager.getCurrentItem());
        // The nav's right item goes to the page now shown, page 1.
        nav.rlRight.performClick();
        assertEquals("Click Right Item", heard(page(tabs, 1)));
        // A count of 0 removes the badge again.
        send(page(tabs, 0), "Set Cutover", "{'msgs':{'0':0}}");
        assertEquals(Arrays.asList("A2", "B5"), Host.texts(tabs.tab));
        click(tabs.tab, 0);
        nav.rlRight.performClick();
        assertEquals("Click Right Item", heard(page(tabs, 0)));

        // Switching nav tabs hides the first TabFragment and routes the right item to page 0 of
        // the second.
        click(nav.segTab, 1);
        assertTrue(nav.fragments[0].isHidden());
        nav.rlRight.performClick();
        assertEquals("Click Right Item", heard(page((TabFragment) nav.fragments[1], 0)));
    }

    @Test
    public void farPagesAnswerWhenTheirViewsAreMadeAgain() throws Exception {
        // Eight tabs, T0 to T7, in the ' form; the closing ] is added in open's argument.
        StringBuilder eight = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            eight.append(i == 0 ? "[" : ",").append("{'title':'T").append(i).append("','url':'/taskFleetListPage','data':{}}");
        }
        TabFragment tabs = (TabFragment) open("{'isCutover':true,'navs':[],'cutovers':" + eight + "]}");
        jump(tabs, 7); // pages 0 and 1 lose their views
        // Without navs, the TabFragment's own right item goes to its current page.
        tabs.rlRight.performClick();
        assertEquals("Click Right Item", heard(page(tabs, 7)));
        jump(tabs, 0);
        send(page(tabs, 0), "Set NavigationBar", "{'title':'T0'}"); // its new view registers the handlers again
        tabs.rlRight.performClick();
        assertEquals("Click Right Item", heard(page(tabs, 0)));
    }

    @Test
    public void navTabsKeepTheirTitlesWhenRecreated() throws Exception {
        ActivityController<MainActivity> ctl = main("{'url':'','data':{'isCutover':true,'navs':[{'title':'N1'},"
                + "{'title':'N2'}],'cutovers':[" + TABS + "," + TABS + "]}}");
        ShadowLooper.idleMainLooper();
        // recreate rebuilds the activity and its fragments from saved state; the segment titles
        // must come back.
        ctl.recreate(); // e.g. the screen turns
        ShadowLooper.idleMainLooper();
        NavTabFragment nav = (NavTabFragment) ((ContentFragment) ctl.get().getTopFragment()).getTopChildFragment();
        assertEquals("N1 N2", nav.segTab.getTitleView(0).getText() + " " + nav.segTab.getTitleView(1).getText());
    }
}
