/*
 * Hosts one content page whose layout is picked from a JSON string. The sizes of its "navs" and
 * "cutovers" lists decide whether a NavTabFragment or a TabFragment becomes the root child, and
 * setCallBackAction later uses the same three-way test to forward an action to that child.
 */
package com.mireren.gwt.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireren.gwt.R;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.view.fragment.tab.NavTabFragment;
import com.mireren.gwt.view.fragment.tab.TabFragment;

import java.util.ArrayList;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

public class ContentFragment extends SupportFragment {
    ArrayList navList;
    ArrayList cutoverList;

    /**
     * The raw JSON is kept in the arguments so onCreateView can parse it, including after the
     * fragment is re-created.
     */
    public static ContentFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        String data = getArguments().getString("data");
        // Both lists must be present in the map, because their sizes are read without a null
        // check.
        Map result = GsonUtil.GsonToMaps(data);
        navList = (ArrayList) result.get("navs");
        cutoverList = (ArrayList) result.get("cutovers");
        // Both lists non-empty gives NavTabFragment in CUTOVER_NEV mode with the full JSON; only
        // cutovers gives TabFragment with the cutover list; only navs gives NavTabFragment in NEV
        // mode. When both are empty, no child is loaded and the container stays blank.
        if (navList.size() > 0 && cutoverList.size() > 0) {
            loadRootFragment(R.id.fl_container, NavTabFragment.newInstance(data, CutoverNevBean.CutoverType.CUTOVER_NEV));
        } else if (navList.size() == 0 && cutoverList.size() > 0) {
            loadRootFragment(R.id.fl_container, TabFragment.newInstance(cutoverList, CutoverNevBean.CutoverType.CUTOVER));
        } else if (navList.size() > 0 && cutoverList.size() == 0) {
            loadRootFragment(R.id.fl_container, NavTabFragment.newInstance(data, CutoverNevBean.CutoverType.NEV));
        }
        return view;
    }

    /**
     * position indexes the fragments of the manager hosting this fragment, and that entry's top
     * child is cast to the type chosen by the same list test as onCreateView; with both lists
     * empty the call does nothing.
     */
    public void setCallBackAction(PopActivityBean action, int position) {
        if (navList.size() > 0 && cutoverList.size() > 0) {
            ((NavTabFragment) ((SupportFragment) getFragmentManager().getFragments().get(position)).getTopChildFragment()).setCallBackAction(action);
        } else if (navList.size() == 0 && cutoverList.size() > 0) {
            ((TabFragment) ((SupportFragment) getFragmentManager().getFragments().get(position)).getTopChildFragment()).setCallBackAction(action);
        } else if (navList.size() > 0 && cutoverList.size() == 0) {
            ((NavTabFragment) ((SupportFragment) getFragmentManager().getFragments().get(position)).getTopChildFragment()).setCallBackAction(action);
        }
    }
}
