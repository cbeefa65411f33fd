/*
 * Builds a ContentFragment from a JSON layout with no top navigation and three titled tabs. The
 * lifecycle overrides only delegate to super.
 */
package com.mireren.gwt.view.fragment.model;

import android.os.Bundle;

import com.mireren.gwt.view.fragment.ContentFragment;

public class DriverTaskFragment extends ContentFragment {

    public static DriverTaskFragment newInstance() {
        Bundle args = new Bundle();
        // All three tabs use "/driverTaskList" and differ only in taskType, "0", "1" and "2" in
        // tab order. Adding a tab means adding another object to this cutovers array.
        args.putString("data","{\"isCutover\":false,\"navs\":[],\"cutovers\":[" +
                "{\"title\":\"待启动\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"0\"}}," +
                "{\"title\":\"进行中\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"1\"}}," +
                "{\"title\":\"已完成\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"2\"}}]}");
        DriverTaskFragment fragment = new DriverTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
