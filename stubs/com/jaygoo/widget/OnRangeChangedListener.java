// Replacement for jaygoo's RangeSeekBar: told when the value changes (single mode: left = right = the value).
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
}
