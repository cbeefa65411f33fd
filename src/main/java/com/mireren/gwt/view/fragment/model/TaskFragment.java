/*
 * Builds a two-level ContentFragment: isCutover is true, and two navs each select their own set of
 * tabs. The lifecycle overrides only delegate to super.
 */
package com.mireren.gwt.view.fragment.model;

import android.os.Bundle;

import com.mireren.gwt.view.fragment.ContentFragment;

public class TaskFragment extends ContentFragment {

    public static TaskFragment newInstance() {
        Bundle args = new Bundle();
        // cutovers is an array of arrays with one inner list per nav, in nav order. The first list
        // uses "/taskFleetListPage" and the second "/driverTaskList", each with taskType "0", "1"
        // and "2". The navs carry empty url and data, so only the tabs choose pages. Adding a nav
        // needs a matching inner list at the same index.
        args.putString("data","{\"isCutover\":true,\"navs\":[{\"title\":\"车队任务\",\"url\":\"\",\"data\":\"\"},{\"title\":\"司机任务\",\"url\":\"\",\"data\":\"\"}]," +
                "\"cutovers\":[[{\"title\":\"待调度\",\"url\":\"/taskFleetListPage\",\"data\":{\"taskType\":\"0\"}},{\"title\":\"进行中\",\"url\":\"/taskFleetListPage\",\"data\":{\"taskType\":\"1\"}},{\"title\":\"已完成\",\"url\":\"/taskFleetListPage\",\"data\":{\"taskType\":\"2\"}}]" +
                ",[{\"title\":\"待启动\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"0\"}},{\"title\":\"进行中\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"1\"}},{\"title\":\"已完成\",\"url\":\"/driverTaskList\",\"data\":{\"taskType\":\"2\"}}]]}");
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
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
