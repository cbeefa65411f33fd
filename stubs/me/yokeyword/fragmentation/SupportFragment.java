// Replacement for the Fragmentation library's SupportFragment (not served by any registry): child roots, show/hide, visibility callbacks, lazy init and Back over the androidx FragmentManager.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * A fragment that knows whether the user can see it: resumed, not hidden, its ViewPager page
 * current (user visible hint) and its parent SupportFragment visible.
 */
public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    /**
     * Called once, the first time the fragment becomes visible, before onSupportVisible.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    /**
     * Back reaches the deepest visible fragment first. Return true when handled; false passes it
     * on to the parent, and in the end to the activity.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Adds the fragment as the visible root of containerId in the child FragmentManager.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    /**
     * Adds the fragments to the child FragmentManager in array order, shows the one at
     * showPosition and hides the others.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment f = toFragments[i];
            ft.add(containerId, f, f.getClass().getName() + i);
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows one child and hides the other; show == hide just shows it.
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        ft.show(showFragment).commitAllowingStateLoss();
    }

    /**
     * The topmost SupportFragment in the child FragmentManager, or null.
     */
    public SupportFragment getTopChildFragment() {
        return topOf(getChildFragmentManager());
    }

    /**
     * Offers Back to the visible child chain, topmost child first, then to this fragment.
     */
    boolean dispatchBackPressed() {
        List<Fragment> children = getChildFragmentManager().getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child instanceof SupportFragment && ((SupportFragment) child).isSupportVisible()) {
                if (((SupportFragment) child).dispatchBackPressed()) {
                    return true;
                }
                break;
            }
        }
        return onBackPressedSupport();
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible());
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        // On recreation the manager has already restored the root; adding it again would
        // duplicate it.
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        fm.beginTransaction().add(containerId, toFragment, tag).commitAllowingStateLoss();
    }

    static SupportFragment topOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }
}
