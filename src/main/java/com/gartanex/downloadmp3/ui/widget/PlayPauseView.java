/*
 * Draws a round play/pause control with no bitmaps. onDraw strokes a white ring and fills either
 * two bars or a triangle, choosing by the playing flag. play() and pause() only set that flag and
 * invalidate, so the glyph changes on the next draw. init makes the view clickable so it receives
 * taps without any extra setup.
 */
package com.gartanex.downloadmp3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The MV screen's round play/pause button. play() puts it in the playing state, which shows the
 * pause glyph; pause() shows the play triangle. isPlaying() reports this drawn state only, not the
 * video's; the screen keeps the two in step from the video's state callbacks.
 */
public class PlayPauseView extends View {

    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public boolean playing;

    public PlayPauseView(Context context) {
        super(context);
        init();
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        glyphPaint.setStyle(Paint.Style.FILL);
        glyphPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        playing = true;
        invalidate();
    }

    public void pause() {
        playing = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        // The stroke is a twelfth of the radius but at least 1 px. The ring is drawn at radius
        // minus the whole stroke, so its outer edge sits half a stroke inside the view.
        float stroke = Math.max(1f, radius / 12f);
        circlePaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius - stroke, circlePaint);
        // The glyph's half-height is 45% of the radius. In a 100 px view the radius is 50, so size
        // is 22.5: the bars are 45 px tall and each is 22.5 * 0.35 = 7.875 px wide.
        float size = radius * 0.45f;
        if (playing) {
            float barWidth = size * 0.35f;
            canvas.drawRect(cx - size * 0.6f, cy - size, cx - size * 0.6f + barWidth, cy + size, glyphPaint);
            canvas.drawRect(cx + size * 0.6f - barWidth, cy - size, cx + size * 0.6f, cy + size, glyphPaint);
        } else {
            // The path is shared across draws, so it is reset; otherwise each triangle would be
            // added to the last one.
            path.reset();
            path.moveTo(cx - size * 0.6f, cy - size);
            path.lineTo(cx + size, cy);
            path.lineTo(cx - size * 0.6f, cy + size);
            path.close();
            canvas.drawPath(path, glyphPaint);
        }
    }
}
