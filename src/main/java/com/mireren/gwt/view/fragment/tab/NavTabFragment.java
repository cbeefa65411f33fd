/*
 * Shows a set of top-level navigation pages in one container, built from the JSON string passed as
 * the "data" argument. When its isCutover flag is true, each nav entry becomes a TabFragment fed
 * with the matching entry of the "cutovers" list, and segTab switches between them; otherwise each
 * entry becomes a WebFragment and segTab is hidden. The selected index lives in segmentIndex,
 * which is saved with the instance state and read back on restore. Action bar clicks and callback
 * values go to the fragment at segTab's current tab.
 */
package com.mireren.gwt.view.fragment.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseFragment;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.view.fragment.base.WebFragment;

import java.util.ArrayList;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

public class NavTabFragment extends BaseFragment {
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Child pages in nav order; the tab listener and the action forwarding index into this array
     * by tab position.
     */
    SupportFragment[] fragments;
    /**
     * Index of the page now shown; the tab listener reads it as the page to hide before
     * overwriting it.
     */
    int segmentIndex = 0;
    boolean isCutover;

    /**
     * navs is the JSON text parsed in onViewCreated; it must hold isCutover and navs, and also
     * cutovers when isCutover is true.
     */
    public static NavTabFragment newInstance(String navs, CutoverNevBean.CutoverType cutoverType) {
        Bundle args = new Bundle();
        args.putString("data", navs);
        args.putSerializable("cutoverType", cutoverType);
        NavTabFragment fragment = new NavTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Map map = GsonUtil.GsonToMaps(getArguments().getString("data"));
        // Unboxing throws NullPointerException if the JSON lacks isCutover.
        isCutover = (Boolean) map.get("isCutover");
        ArrayList navs = (ArrayList) map.get("navs");
        String[] titles = new String[navs.size()];
        fragments = new SupportFragment[navs.size()];
        ArrayList<Fragment> childFragments = new ArrayList<>();
        if (savedInstanceState == null) {
            for (int i = 0; i < navs.size(); i++) {
                Map tabData = (Map) navs.get(i);
                BaseFragment fragment = null;
                if (isCutover) {
                    ArrayList items = new ArrayList();
                    // Nav i takes its inner tabs from cutovers[i], so cutovers needs at least as
                    // many entries as navs.
                    items = (ArrayList) ((ArrayList) map.get("cutovers")).get(i);
                    fragment = TabFragment.newInstance(items, CutoverNevBean.CutoverType.CUTOVER_NEV);
                } else {
                    fragment = WebFragment.newInstance(tabData.get("url").toString(), GsonUtil.GsonString(tabData.get("data")), CutoverNevBean.CutoverType.NEV);
                }
                fragments[i] = fragment;
                childFragments.add(fragment);
                titles[i] = tabData.get("title").toString();
            }
            // Adds every page to fl_container at once and shows the one at index 0.
            loadMultipleRootFragment(R.id.fl_container, 0, fragments);
        } else {
            segmentIndex = savedInstanceState.getInt("segmentIndex", 0);
            segTab.setCurrentTab(segmentIndex);
            // 恢复 fragments
            for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
                // Rebuilds the array from the fragments the child manager restored, taking their
                // list order as the nav order.
                Fragment fragment = getChildFragmentManager().getFragments().get(i);
                fragments[i] = (SupportFragment) fragment;
                childFragments.add(fragment);
                titles[i] = ((Map) navs.get(i)).get("title").toString();
            }
        }
        if (isCutover) {
            segTab.setVisibility(View.VISIBLE);
            segTab.setTabData(titles);
            segTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // The old segmentIndex names the page to hide, which is why it is updated only
                    // afterwards; going from tab 0 to tab 2 shows fragments[2], hides
                    // fragments[0], then sets segmentIndex to 2.
                    showHideFragment(fragments[position], fragments[segmentIndex]);

                    segmentIndex = position;
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        } else {
            segTab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated when savedInstanceState is not null.
        outState.putInt("segmentIndex", segmentIndex);
    }

    /**
     * 携带值
     *
     * @param bean 需携带的值
     */
    public void setCallBackAction(PopActivityBean bean) {
        // Each cast matches the fragment type that onViewCreated built for the same isCutover
        // value.
        if (isCutover){
            ((TabFragment) fragments[segTab.getCurrentTab()]).setCallBackAction(bean);
        }else{
            ((WebFragment) fragments[segTab.getCurrentTab()]).setCallBackAction(bean);
        }
    }

    /**
     * 左键按下
     */
    @Override
    public void onActionLeftClick() {
        super.onActionLeftClick();
        // In cutover mode the click goes to TabFragment.setActionBarClick as a string key, and
        // that method passes it on to the web page of its current tab.
        if (isCutover){
            ((TabFragment) fragments[segTab.getCurrentTab()]).setActionBarClick("left");
        }else {
            ((WebFragment) fragments[segTab.getCurrentTab()]).onActionLeftClick();
        }
    }

    /**
     * 中间键按下
     */
    @Override
    public void onActionCenterClick() {
        super.onActionCenterClick();
        // Same routing as the left click, with the "center" key.
        if (isCutover){
            ((TabFragment) fragments[segTab.getCurrentTab()]).setActionBarClick("center");
        }else {
            ((WebFragment) fragments[segTab.getCurrentTab()]).onActionCenterClick();
        }
    }

    /**
     * 右键按下
     */
    @Override
    public void onActionRightClick() {
        super.onActionRightClick();
        // Same routing as the left click, with the "right" key.
        if (isCutover){
            ((TabFragment) fragments[segTab.getCurrentTab()]).setActionBarClick("right");
        }else {
            ((WebFragment) fragments[segTab.getCurrentTab()]).onActionRightClick();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_content;
    }
}
