/*
 * Shows a row of tabs over a ViewPager whose pages come from a list of title, url and data maps
 * passed in as arguments. initView turns each map into a Cutovers item, hands the items to
 * ViewPageFragmentAdapter and links the tab bar to the pager. Tab titles, the selection and unread
 * badges can be changed from outside. Action bar clicks and callback values go through currentPage
 * to the page of the current tab.
 */
package com.mireren.gwt.view.fragment.tab;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseFragment;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.bean.NavsCutoversBean;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.utils.IntUtil;
import com.mireren.gwt.view.adapter.ViewPageFragmentAdapter;
import com.mireren.gwt.view.fragment.base.WebFragment;
import com.mireren.gwt.widget.divTabLayout.DIVTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabFragment extends BaseFragment {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tab)
    DIVTabLayout tab;
    ViewPageFragmentAdapter adapter;

    /**
     * items holds maps with title, url and data keys; cutoverType decides whether the action bar
     * is kept.
     */
    public static TabFragment newInstance(ArrayList items, CutoverNevBean.CutoverType cutoverType) {
        Bundle args = new Bundle();
        args.putSerializable("cutoList", items);
        args.putSerializable("cutoverType", cutoverType);
        TabFragment fragment = new TabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle arguments = getArguments();
        CutoverNevBean.CutoverType cutoverType = (CutoverNevBean.CutoverType) arguments.getSerializable("cutoverType");
        // Only CUTOVER keeps the action bar; NavTabFragment passes CUTOVER_NEV, so its inner tabs
        // show none.
        if (cutoverType != CutoverNevBean.CutoverType.CUTOVER) {
            hideActionBar();
        } else {
            initActionbar();
        }
        // Keeps up to 5 pages on each side alive. Farther pages lose their views and get them
        // again when the pager comes near.
        viewPager.setOffscreenPageLimit(5);
        ArrayList cutoList = (ArrayList) arguments.getSerializable("cutoList");
        ArrayList<NavsCutoversBean.Cutovers> items = new ArrayList<>();
        for (int i = 0; i < cutoList.size(); i++) {
            Map data = (Map) cutoList.get(i);
            // data is turned back into JSON text; a missing title or url throws
            // NullPointerException on toString.
            NavsCutoversBean.Cutovers cutovers = new NavsCutoversBean.Cutovers(data.get("title").toString(), data.get("url").toString(), GsonUtil.GsonString(data.get("data")));
            items.add(cutovers);
        }
        adapter = new ViewPageFragmentAdapter(getChildFragmentManager(), items, cutoverType);
        viewPager.setAdapter(adapter);
        tab.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_main_tab;
    }

    private void initActionbar() {
    }

    /**
     * 设置 tab 文字，以及选中的页卡
     *
     * @param txt
     * @param selectPosition
     */
    public void setTabLayout(List<String> txt, Integer selectPosition) {
        // A null list leaves the titles as they are; text i renames tab i, so the list should be
        // no longer than the tab count.
        if (txt != null) {
            for (int i = 0; i < txt.size(); i++) {
                tab.getTitleView(i).setText(txt.get(i));
            }
        }
        // A null or negative position leaves the selection unchanged; otherwise the pager scrolls
        // smoothly to that page.
        if (selectPosition != null && selectPosition >= 0) {
            viewPager.setCurrentItem(selectPosition, true);
        }
    }

    /**
     * 设置未读消息
     *
     * @param msg
     */
    public void setMsg(Map<String, Double> msg) {
        // Keys are tab positions as text and values are unread counts; {"1": 0.0, "3": 4.0} hides
        // the badge on tab 1 and shows 4 on tab 3.
        for (Map.Entry<String, Double> m : msg.entrySet()) {
            int position = IntUtil.String2Integer(m.getKey());
            int number = IntUtil.Double2Integer(m.getValue());
            if (number == 0) {
                tab.hideMsg(position);
            } else {
                tab.showMsg(position, number);
            }
        }
    }

    /**
     * 携带值
     *
     * @param bean 需携带的值
     */
    public void setCallBackAction(PopActivityBean bean) {
        currentPage().setCallBackAction(bean);
    }

    /**
     * 设置点击事件
     *
     * @param clicktype
     */
    public void setActionBarClick(String clicktype) {
        // Keys other than left, center and right are ignored, and a null key throws
        // NullPointerException.
        switch (clicktype) {
            case "left":
                currentPage().onActionLeftClick();
                break;
            case "center":
                currentPage().onActionCenterClick();
                break;
            case "right":
                currentPage().onActionRightClick();
                break;
        }
    }

    /**
     * The current tab's WebFragment, found by the tag FragmentPagerAdapter gives each page (pager
     * id and position): the child list's order changes as far pages are dropped and made again.
     */
    private WebFragment currentPage() {
        return (WebFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + tab.getCurrentTab());
    }

    @Override
    public void onActionLeftClick() {
        // Runs the base handling first, then passes the click on; if the current page is not in
        // the child manager, currentPage returns null and the call throws.
        super.onActionLeftClick();
        currentPage().onActionLeftClick();
    }

    @Override
    public void onActionCenterClick() {
        super.onActionCenterClick();
        currentPage().onActionCenterClick();
    }

    @Override
    public void onActionRightClick() {
        super.onActionRightClick();
        currentPage().onActionRightClick();
    }
}
