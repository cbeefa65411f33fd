// Replacement for the Fragmentation library's SupportActivity (not served by any registry): root fragment loading, top fragment and Back dispatch over the androidx FragmentManager.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Activity that hosts SupportFragments. Back goes first to the visible fragment chain, see
 * {@link SupportFragment#onBackPressedSupport()}, then to {@link #onBackPressedSupport()}.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the fragment as the visible root of containerId. State loss is allowed, so this may run
     * after onSaveInstanceState; a root of the same class already there is kept instead.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragment.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /**
     * The topmost SupportFragment of this activity; dialog fragments are skipped. Null if none.
     */
    public SupportFragment getTopFragment() {
        return SupportFragment.topOf(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.dispatchBackPressed()) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Called when no fragment consumed Back: pops the back stack, or finishes the activity.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
