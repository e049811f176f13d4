// Replacement for the Fragmentation library (me.yokeyword.fragmentation): what a fragment on the stack offers.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    SupportFragmentDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    /** True when the fragment handled the back press itself. */
    boolean onBackPressedSupport();
}
