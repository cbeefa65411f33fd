/*
 * Horizontally scrolling tab strip driven by a ViewPager. setViewPager registers a page listener,
 * builds one tab per adapter page and marks the current page. Each tab is a frame holding a title
 * and a hidden badge, and titleViews, msgViews and the container's children share one index per
 * page. A tab tap calls setCurrentItem, the pager reports onPageSelected, and updateSelection
 * recolors the titles and scrolls that tab toward the middle. Tabs are built only in setViewPager,
 * so the adapter must be set first, and later changes to its page count are not shown.
 */
package com.mireren.gwt.widget.divTabLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mireren.gwt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 ViewPager 联动的页签条，每个页签带一个未读数角标
 */
public class DIVTabLayout extends HorizontalScrollView {
    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    private final LinearLayout tabsContainer;
    /**
     * These lists are index-aligned with the tabs and are rebuilt together in buildTabs.
     */
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<TextView> msgViews = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Holds the last position passed to updateSelection, and is 0 until then.
     */
    private int currentTab;

    public DIVTabLayout(Context context) {
        this(context, null);
    }

    public DIVTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the full width when the tabs are narrower than
        // the view, so the weighted tabs can share that width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定 ViewPager，页签标题取自适配器的 getPageTitle
     */
    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
        // Each call adds another listener to the pager, and earlier ones stay registered.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        buildTabs();
        updateSelection(vp.getCurrentItem());
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        titleViews.clear();
        msgViews.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter, no tabs are built.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            FrameLayout tabView = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            CharSequence pageTitle = adapter.getPageTitle(i);
            title.setText(pageTitle == null ? "" : pageTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setGravity(Gravity.CENTER);
            title.setPadding(dp(12), 0, dp(12), 0);
            tabView.addView(title, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            TextView msg = new TextView(getContext());
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msg.setTextColor(Color.WHITE);
            msg.setGravity(Gravity.CENTER);
            // A 16dp height, a 16dp minimum width and an 8dp radius give a circle for a single
            // digit and a pill for longer text.
            msg.setMinWidth(dp(16));
            msg.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(dp(8));
            msg.setBackground(badge);
            msg.setVisibility(View.GONE);
            FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END);
            msgParams.topMargin = dp(4);
            msgParams.rightMargin = dp(4);
            tabView.addView(msg, msgParams);

            // Copied to a final local so each click lambda keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 makes the tabs share the width equally; for example, three
            // tabs in 360dp get 120dp each.
            tabsContainer.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
            msgViews.add(msg);
        }
    }

    private void updateSelection(int position) {
        currentTab = position;
        int selectedColor = ContextCompat.getColor(getContext(), R.color.app_style);
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextColor(i == position ? selectedColor : UNSELECTED_COLOR);
        }
        // An out-of-range position still recolors every title as unselected but skips the scroll.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // Centers the tab: with a left of 240, a tab width of 120 and a strip width of 360,
            // the target is 240 - 120 = 120. smoothScrollTo clamps to the scroll range, so tabs
            // near either end stop at the edge. Before layout all sizes are 0, and the target is
            // 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public TextView getTitleView(int position) {
        // Throws for a position outside the built tabs.
        return titleViews.get(position);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 在第 position 个页签上显示未读数
     */
    public void showMsg(int position, int number) {
        // Positions outside the tabs are ignored.
        if (position < 0 || position >= msgViews.size()) {
            return;
        }
        TextView msg = msgViews.get(position);
        // Numbers above 99 show "99+"; zero or negative numbers are shown as they are, and the
        // badge becomes visible either way.
        msg.setText(number > 99 ? "99+" : String.valueOf(number));
        msg.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        if (position < 0 || position >= msgViews.size()) {
            return;
        }
        msgViews.get(position).setVisibility(View.GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
