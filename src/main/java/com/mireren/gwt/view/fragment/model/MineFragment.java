/*
 * Bottom-tab web page for "/mineMainList" with empty data, loaded on first display. It replaces
 * the action bar setup with a fixed orange background. The other overrides only call super.
 */
package com.mireren.gwt.view.fragment.model;

import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.mireren.gwt.R;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.view.fragment.base.WebFragment;

public class MineFragment extends WebFragment {

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("url","/mineMainList");
        args.putString("data", "{}");
        args.putSerializable("cutoverType", CutoverNevBean.CutoverType.BUTTOM);

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    protected void initActionBar() {
        // Does not call super, so any setup the base initActionBar does is skipped here and only
        // this colour is applied.
        actionbar.setBackgroundColor(ResourcesCompat.getColor(_mActivity.getResources(),R.color.orange_status_bar,null));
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
