/*
 * Bottom-tab page for the "/biddingMainList" route with empty JSON data. The BUTTOM type makes
 * WebFragment load it on first display rather than in initView. Every override here only calls
 * super.
 */
package com.mireren.gwt.view.fragment.model;

import android.os.Bundle;

import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.view.fragment.base.WebFragment;

public class BiddingFragment extends WebFragment {

    public static BiddingFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("url","/biddingMainList");
        args.putString("data", "{}");
        args.putSerializable("cutoverType", CutoverNevBean.CutoverType.BUTTOM);

        BiddingFragment fragment = new BiddingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

}
