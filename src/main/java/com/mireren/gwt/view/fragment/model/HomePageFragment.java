/*
 * Bottom-tab web page for "/homePage" that loads on first display. Once the page load has started,
 * it may open BackgroundPermissionsActivity.
 */
package com.mireren.gwt.view.fragment.model;

import android.os.Bundle;

import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.view.activity.BackgroundPermissionsActivity;
import com.mireren.gwt.view.fragment.base.WebFragment;

public class HomePageFragment extends WebFragment {

    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("url","/homePage");
        // isHideNav is passed to the page as its data.
        args.putString("data", "{\"isHideNav\": true}");
        args.putSerializable("cutoverType", CutoverNevBean.CutoverType.BUTTOM);

        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Open the background permission settings until the stored flag says they were handled.
        if (!SPUtil.init().getBoolean("ignorePermissions_updated", false)){
            DLog.d("check","setting permission");
            BackgroundPermissionsActivity.startAC(_mActivity);
        }
    }


}
