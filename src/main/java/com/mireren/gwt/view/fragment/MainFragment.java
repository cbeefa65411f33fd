/*
 * Drives the bottom tab screen. It builds the tab bar and a matching array of page fragments from
 * the stored userType and role, then shows and hides those pages as tabs are chosen. On a fresh
 * start, tab index i maps to mFragments[i], because initialBottomData and getShowFragments branch
 * on userType the same way and in the same order. Pages other than home, bidding and mine need a
 * stored access token; otherwise the login screen opens. EventBus events switch tabs and set badge
 * counts, and setCallBackAction forwards an action to the page on screen.
 */
package com.mireren.gwt.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.bean.BottomTabBean;
import com.mireren.gwt.bean.PopActivityBean;
import com.mireren.gwt.event.Event;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.SetRootUtil;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.view.fragment.base.WebFragment;
import com.mireren.gwt.view.fragment.model.BiddingFragment;
import com.mireren.gwt.view.fragment.model.CarriersTaskFragment;
import com.mireren.gwt.view.fragment.model.DriverTaskFragment;
import com.mireren.gwt.view.fragment.model.HomePageFragment;
import com.mireren.gwt.view.fragment.model.MineFragment;
import com.mireren.gwt.view.fragment.model.SettlementFragment;
import com.mireren.gwt.view.fragment.model.TaskFragment;
import com.mireren.gwt.widget.SettingDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc:底部 Tab
 */

public class MainFragment extends SupportFragment {

    public static final int ERROR = -1;
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;

    @BindView(R.id.tab_bottom)
    CommonTabLayout tabBottom;

    /**
     * Starts with five slots for the restore path. On a fresh start, getShowFragments replaces it
     * with an array sized to the tab count: five for most user types and three for userType "4".
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    int mCurrentPosition = ZERO;
    private boolean isJumpOnSaveInstanceState = false;
    private static final int REQ_MSG = 10;

    public static MainFragment newInstance() {

        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView so the two stay paired with the view;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab data is set in code, so it is rebuilt on every creation, while pages are created
        // fresh only when there is no saved state.
        initialBottomTab();
        if (savedInstanceState == null) {
            onProfileSignIn();
            loadFragmentList();
        } else {
            // On restore the fragment manager has already re-created the pages, so they are
            // collected instead of loading new ones on top of them.
            regainFragment();
            mCurrentPosition = savedInstanceState.getInt("mCurrentPosition", 0);
            tabBottom.setCurrentTab(mCurrentPosition);
            selectFragment(mCurrentPosition);

        }
    }

    private void onProfileSignIn() {
        // The stored mobile number serves as the analytics account id, and sign-in is skipped
        // while it is empty.
        String userName = SPUtil.init().getString("mobile");
        if (StringUtil.isNotEmpty(userName)) {
            MobclickAgent.onProfileSignIn(userName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentPosition", mCurrentPosition);
        isJumpOnSaveInstanceState = true;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initialBottomTab() {
        ArrayList<CustomTabEntity> tabEntities = initialBottomData();
        tabBottom.setTabData(tabEntities);
        tabBottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Child 0 of the tab layout is treated as the row of tab views, and each gets a long-press
        // listener that opens the settings dialog.
        ViewGroup tabs = (ViewGroup) tabBottom.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setOnLongClickListener(v -> {
                SettingDialogFragment.newInstance().show(_mActivity.getSupportFragmentManager());
                return true;
            });
        }
    }

    /**
     * Without a token, position 0 and Bidding or Mine pages switch normally; any other tap opens
     * login and moves the bar's highlight back to mCurrentPosition, which stays unchanged.
     * Example: userType "4", no token, tapping position 1 (the task page) opens login and the bar
     * returns to 0. With a token, every position switches.
     */
    private void selectFragment(int position) {
        String accToken = SPUtil.init().getString("accessToken");
        if (StringUtil.isEmpty(accToken)) {
            if (position != 0 && !(mFragments[position] instanceof BiddingFragment) && !(mFragments[position] instanceof MineFragment)) {
                SetRootUtil.startLoginActivity(_mActivity);
                tabBottom.setCurrentTab(mCurrentPosition);
            } else {
                // The page is shown and the current one hidden before mCurrentPosition changes, so
                // the old index still names the page to hide.
                showHideFragment(mFragments[position], mFragments[mCurrentPosition]);
                mCurrentPosition = position;
            }
        } else {
            showHideFragment(mFragments[position], mFragments[mCurrentPosition]);
            if (position == THREE || (mFragments[position] instanceof MineFragment)) {
            }
            mCurrentPosition = position;
        }
    }


    /**
     * userType "3", "5" and any other value give five tabs, while "4" gives three; this list must
     * stay in step with getShowFragments.
     */
    private ArrayList<CustomTabEntity> initialBottomData() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new BottomTabBean("首页", R.drawable.i_home_d, R.drawable.i_home));
        String userType = SPUtil.init().getString("userType");
        if ("3".equals(userType) || "5".equals(userType)) {
            tabEntities.add(new BottomTabBean("竞价", R.drawable.b_bidding_d, R.drawable.b_bidding));
            tabEntities.add(new BottomTabBean("运单", R.drawable.b_task_d, R.drawable.b_task));
            tabEntities.add(new BottomTabBean("任务", R.drawable.b_settlement_d, R.drawable.b_settlement));
            tabEntities.add(new BottomTabBean("我的", R.drawable.b_me_d, R.drawable.b_me));
        } else if ("4".equals(userType)) {
            tabEntities.add(new BottomTabBean("任务", R.drawable.b_task_d, R.drawable.b_task));
            tabEntities.add(new BottomTabBean("我的", R.drawable.b_me_d, R.drawable.b_me));
        } else {
            tabEntities.add(new BottomTabBean("竞价", R.drawable.b_bidding_d, R.drawable.b_bidding));
            tabEntities.add(new BottomTabBean("运单", R.drawable.b_task_d, R.drawable.b_task));
            tabEntities.add(new BottomTabBean("任务", R.drawable.b_settlement_d, R.drawable.b_settlement));
            tabEntities.add(new BottomTabBean("我的", R.drawable.b_me_d, R.drawable.b_me));
        }
        return tabEntities;
    }

    /**
     * loadMultipleRootFragment adds every page to the container and shows index 0, matching the
     * starting value of mCurrentPosition.
     */
    private void loadFragmentList() {
        SupportFragment taskFragment = getTaskFragment();
        getShowFragments(taskFragment);
        loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments);
    }

    private void getShowFragments(SupportFragment taskFragment) {
        List<SupportFragment> fragments = new ArrayList<>();
        fragments.add(HomePageFragment.newInstance());
        String userType = SPUtil.init().getString("userType");
        if ("3".equals(userType) || "5".equals(userType)) {
            fragments.add(BiddingFragment.newInstance());
            fragments.add(taskFragment);
            fragments.add(SettlementFragment.newInstance());
            fragments.add(MineFragment.newInstance());
        } else if ("4".equals(userType)) {
            fragments.add(taskFragment);
            fragments.add(MineFragment.newInstance());
        } else {
            fragments.add(BiddingFragment.newInstance());
            fragments.add(taskFragment);
            fragments.add(SettlementFragment.newInstance());
            fragments.add(MineFragment.newInstance());
        }
        mFragments = new SupportFragment[fragments.size()];
        fragments.toArray(mFragments);
    }

    /**
     * role "99" selects TaskFragment, "4" selects DriverTaskFragment, and "3" or any other value
     * selects CarriersTaskFragment; the result fills the task slot of the page list.
     */
    private SupportFragment getTaskFragment() {
        SupportFragment fragment;
        String role = SPUtil.init().getString("role");
        if ("99".equals(role)) {
            fragment = TaskFragment.newInstance();
        } else if ("3".equals(role)) {
            fragment = CarriersTaskFragment.newInstance();
        } else if ("4".equals(role)) {
            fragment = DriverTaskFragment.newInstance();
        } else {
            fragment = CarriersTaskFragment.newInstance();
        }
        return fragment;
    }

    /**
     * Copies the child manager's fragments by list index, relying on that order matching the order
     * they were loaded in, which is the tab order.
     */
    private void regainFragment() {
        for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
            Fragment fragment = getChildFragmentManager().getFragments().get(i);
            mFragments[i] = (SupportFragment) fragment;
        }
    }

    /**
     * Only the pass where i equals mCurrentPosition acts, so the action reaches just the page on
     * screen, and only if that page is a ContentFragment or WebFragment.
     */
    public void setCallBackAction(PopActivityBean action) {
        for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
            if (mCurrentPosition == i) {
                SupportFragment supportFragment = mFragments[i];
                if (supportFragment instanceof ContentFragment) {
                    ((ContentFragment) supportFragment).setCallBackAction(action, mCurrentPosition);
                } else if (supportFragment instanceof WebFragment) {
                    ((WebFragment) supportFragment).setCallBackAction(action);
                }
            }
        }
    }

    /**
     * Runs on the main thread; the highlight moves first, and selectFragment may move it back if
     * login is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPagerBottomTabIndex(Event.BottomBroadcast broadcast) {
        tabBottom.setCurrentTab(broadcast.index);
        selectFragment(broadcast.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTabbarNumber(Event.BottomMsgBroadcast broadcast) {
        List<Integer> numbers = broadcast.numbers;
        // Badge i gets numbers[i], matched to the tabs by position, and each badge is offset by
        // the margin call.
        for (int i = 0; i < numbers.size(); i++) {
            tabBottom.showMsg(i, numbers.get(i));
            tabBottom.setMsgMargin(i, -5, 5);
        }
    }
}
