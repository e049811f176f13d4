// Replacement for the Fragmentation library: an activity holding a stack of support fragments in one container.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    /** Puts the first fragment of the stack into the container; it is not on the back stack. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        toFragment.getSupportDelegate().mContainerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** The support fragment added last, or null. */
    public ISupportFragment getTopFragment() {
        return topFragment(getSupportFragmentManager());
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Pops the top fragment. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /** The top fragment is asked first; if it does not take the press, onBackPressedSupport runs. */
    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    /** Pops a started fragment, or finishes the activity when only the root is left. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }

    static ISupportFragment topFragment(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment) {
                return (ISupportFragment) f;
            }
        }
        return null;
    }
}
