/*
 * Pager adapter that turns a list of cutover entries into WebFragment pages. Each page is built
 * from its entry's url and data plus the shared cutover type, and each tab is titled by that
 * entry; the page count follows the list size.
 */
package com.mireren.gwt.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.bean.NavsCutoversBean;
import com.mireren.gwt.view.fragment.base.WebFragment;

import java.util.ArrayList;

public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
    ArrayList<NavsCutoversBean.Cutovers> cutoverses = new ArrayList<>();
    private final CutoverNevBean.CutoverType cutoverType;

    public ViewPageFragmentAdapter(FragmentManager fm, ArrayList<NavsCutoversBean.Cutovers> fragments, CutoverNevBean.CutoverType cutoverType) {
        super(fm);
        // The caller's list reference replaces the empty initial list, so later changes the caller
        // makes to that list are seen by getCount and getItem.
        cutoverses = fragments;
        this.cutoverType = cutoverType;
    }

    @Override
    public Fragment getItem(int position) {
        // A new WebFragment is built per position from that entry's url and data, with the
        // caller's cutover type.
        return WebFragment.newInstance(cutoverses.get(position).getUrl(), cutoverses.get(position).getData(), cutoverType);
    }

    @Override
    public int getCount() {
        return cutoverses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from the same entry that getItem uses for that position.
        return cutoverses.get(position).getTitle();
    }
}
