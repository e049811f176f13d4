// Replacement for the Fragmentation library: a fragment that lives on a SupportActivity's stack.
package me.yokeyword.fragmentation;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {

    /** The hosting activity, set when the fragment is attached. */
    public SupportActivity hostActivity;

    private final SupportFragmentDelegate delegate = new SupportFragmentDelegate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            hostActivity = (SupportActivity) context;
        }
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction.ExtraTransactionImpl(this);
    }

    @Override
    public boolean onBackPressedSupport() {
        return onBackPressed();
    }

    /** Override to handle the back press; false lets the activity pop or finish. */
    public boolean onBackPressed() {
        return false;
    }

    /** The support fragment added last to the same fragment manager. */
    public ISupportFragment getTopFragment() {
        return SupportActivity.topFragment(getParentFragmentManager());
    }

    /** Pops the top of this fragment's stack. */
    public void pop() {
        getParentFragmentManager().popBackStack();
    }
}
