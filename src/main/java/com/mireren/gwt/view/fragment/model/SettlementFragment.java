/*
 * Builds a ContentFragment from a JSON layout with no top navigation and three titled tabs on
 * "/settleBillList". The lifecycle overrides only delegate to super.
 */
package com.mireren.gwt.view.fragment.model;

import android.os.Bundle;

import com.mireren.gwt.view.fragment.ContentFragment;

public class SettlementFragment extends ContentFragment {

    public static SettlementFragment newInstance() {
        Bundle args = new Bundle();
        // Tab order does not follow the billStatues numbers: the first tab sends "2", the second
        // "0" and the third "1". Reordering tabs must keep each value with its title.
        args.putString("data","{\"isCutover\":false,\"navs\":[],\"cutovers\":[" +
                "{\"title\":\"待审核\",\"url\":\"/settleBillList\",\"data\":{\"billStatues\":\"2\"}}," +
                "{\"title\":\"结算中\",\"url\":\"/settleBillList\",\"data\":{\"billStatues\":\"0\"}}," +
                "{\"title\":\"已完成\",\"url\":\"/settleBillList\",\"data\":{\"billStatues\":\"1\"}}]}");
        SettlementFragment fragment = new SettlementFragment();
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
