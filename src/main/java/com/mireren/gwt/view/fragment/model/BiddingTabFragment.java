/*
 * Gives ContentFragment a JSON layout with no top navigation and two titled tabs,
 * "/biddingMainList" and "/biddingForLineList", each with empty data.
 */
package com.mireren.gwt.view.fragment.model;

import android.os.Bundle;

import com.mireren.gwt.view.fragment.ContentFragment;

public class BiddingTabFragment extends ContentFragment {

    public static BiddingTabFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("data","{\"isCutover\":false,\"navs\":[],\"cutovers\":[" +
                "{\"title\":\"委托竞价\",\"url\":\"/biddingMainList\",\"data\":{}}," +
                "{\"title\":\"线路竞价\",\"url\":\"/biddingForLineList\",\"data\":{}}]}");
        BiddingTabFragment fragment = new BiddingTabFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
