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

    /**
     * Stores the caller's list itself, so later edits to that list change what the pager shows;
     * the empty initial list is discarded.
     */
    public ViewPageFragmentAdapter(FragmentManager fm, ArrayList<NavsCutoversBean.Cutovers> fragments) {
        super(fm);
        cutoverses = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A new WebFragment is built per position from that entry's url and data, always as a
        // CUTOVER page.
        return WebFragment.newInstance(cutoverses.get(position).getUrl(), cutoverses.get(position).getData(), CutoverNevBean.CutoverType.CUTOVER);
    }

    @Override
    public int getCount() {
        return cutoverses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from the same entry as the page.
        return cutoverses.get(position).getTitle();
    }
}
