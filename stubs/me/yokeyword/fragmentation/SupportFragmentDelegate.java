// Replacement for the Fragmentation library: per-fragment state (the container the fragment lives in).
package me.yokeyword.fragmentation;

public class SupportFragmentDelegate {
    public int mContainerId;
}
