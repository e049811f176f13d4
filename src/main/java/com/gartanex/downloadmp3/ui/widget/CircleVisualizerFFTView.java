package com.gartanex.downloadmp3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the audio spectrum as bars standing out from a circle around the cover. The Visualizer
 * hands in FFT data on its own thread, so updateVisualizer only stores the magnitudes and asks
 * for a redraw.
 */
public class CircleVisualizerFFTView extends View {

    /** Number of bars around the circle. */
    public static final int BAR_COUNT = 64;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float[] magnitudes = new float[BAR_COUNT];
    public int barColor = Color.WHITE;

    public CircleVisualizerFFTView(Context context) {
        super(context);
        init();
    }

    public CircleVisualizerFFTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleVisualizerFFTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(barColor);
    }

    public void setBarColor(int color) {
        barColor = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * fft holds the real and imaginary parts of each frequency bin (Visualizer.getFft layout:
     * index 0 is DC, 1 is Nyquist, then re/im pairs). Each bar takes the loudest bin of its slice,
     * in decibels scaled to 0..1.
     */
    public void updateVisualizer(byte[] fft) {
        if (fft == null || fft.length < 4) {
            return;
        }
        int bins = fft.length / 2 - 1;
        int perBar = Math.max(1, bins / BAR_COUNT);
        synchronized (magnitudes) {
            for (int bar = 0; bar < BAR_COUNT; bar++) {
                float max = 0f;
                for (int k = 0; k < perBar; k++) {
                    int bin = 1 + bar * perBar + k;
                    if (bin > bins) {
                        break;
                    }
                    float re = fft[2 * bin];
                    float im = fft[2 * bin + 1];
                    float magnitude = (float) Math.hypot(re, im);
                    if (magnitude > max) {
                        max = magnitude;
                    }
                }
                float db = max > 0 ? (float) (20 * Math.log10(max)) : 0f;
                // 8-bit FFT values peak near 128 * sqrt(2), about 45 dB.
                magnitudes[bar] = Math.min(1f, db / 45f);
            }
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEnabled()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        if (outer <= 0) {
            return;
        }
        float inner = outer * 0.75f;
        float maxBar = outer - inner;
        paint.setStrokeWidth(Math.max(2f, (float) (2 * Math.PI * inner / BAR_COUNT) * 0.5f));
        synchronized (magnitudes) {
            for (int bar = 0; bar < BAR_COUNT; bar++) {
                double angle = 2 * Math.PI * bar / BAR_COUNT - Math.PI / 2;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                float length = maxBar * magnitudes[bar];
                canvas.drawLine(cx + inner * cos, cy + inner * sin,
                        cx + (inner + length) * cos, cy + (inner + length) * sin, paint);
            }
        }
    }
}
