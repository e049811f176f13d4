// Replacement for the Fragmentation library: starts a fragment on top of another one.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class ExtraTransaction {

    /** launchMode: ISupportFragment.STANDARD adds a new fragment; SINGLETASK pops back to one of the same class if present. */
    public abstract void start(ISupportFragment toFragment, int launchMode);

    public static class ExtraTransactionImpl extends ExtraTransaction {
        private final SupportFragment from;

        public ExtraTransactionImpl(SupportFragment from) {
            this.from = from;
        }

        @Override
        public void start(ISupportFragment toFragment, int launchMode) {
            FragmentManager manager = from.getParentFragmentManager();
            Fragment to = (Fragment) toFragment;
            String tag = to.getClass().getName();
            if (launchMode == ISupportFragment.SINGLETASK && manager.findFragmentByTag(tag) != null) {
                popTo(manager, tag);
                return;
            }
            int containerId = from.getSupportDelegate().mContainerId;
            toFragment.getSupportDelegate().mContainerId = containerId;
            manager.beginTransaction()
                    .add(containerId, to, tag)
                    .hide(from)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }

        /** Pops every entry above the fragment with this tag (all entries when it is the root). */
        private static void popTo(FragmentManager manager, String tag) {
            for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
                if (tag.equals(manager.getBackStackEntryAt(i).getName())) {
                    manager.popBackStack(tag, 0);
                    return;
                }
            }
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack(manager.getBackStackEntryAt(0).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
