// Replacement for jaygoo's RangeSeekBar (single thumb): a SeekBar over a float range, rsb_min..rsb_max from the layout (default 0..100).
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Built on SeekBar, unlike jaygoo's View-based bar, so SeekBar's own int progress methods are
 * exposed too.
 */
public class RangeSeekBar extends SeekBar {

    private static final int STEPS = 1000;

    private final float min;
    private final float max;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = floatAttribute(attrs, "rsb_min", 0f);
        max = floatAttribute(attrs, "rsb_max", 100f);
        setMax(STEPS);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    float value = getValue();
                    listener.onRangeChanged(RangeSeekBar.this, value, value, fromUser);
                }
            }

            // Touches are not passed on, while jaygoo's listener also gets start- and
            // stop-tracking calls.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Moves the thumb to this value (kept within the range). */
    public void setProgress(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        setProgress(Math.round((clamped - min) / (max - min) * STEPS));
    }

    private static float floatAttribute(AttributeSet attrs, String name, float defaultValue) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeFloatValue(i, defaultValue);
                }
            }
        }
        return defaultValue;
    }

    private float getValue() {
        return min + (max - min) * getProgress() / STEPS;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }
}
