// Replacement for lrcview's LrcView: draws LRC lyrics centred on the line for the current time, or a label when there are none.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.music.provider.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import lyric.view.model.LyricLine;

public class LrcView extends View {

    private final List<LyricLine> lines = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private String label = "";
    private int currentLine;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(0x99FFFFFF);
        currentPaint.setTextSize(textSize);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.WHITE);
        lineHeight = textSize * 2;
    }

    /** Parses LRC text ([mm:ss.xx] lines) and shows it from the start; null or no lines shows the label. */
    public void loadLrc(String lrcText) {
        lines.clear();
        List<LyricLine> parsed = MusicUtils.parseLrc(lrcText);
        if (parsed != null) {
            lines.addAll(parsed);
        }
        currentLine = 0;
        invalidate();
    }

    /** The text shown when there are no lyrics. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Highlights the last line starting at or before this time (ms). */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getTime() <= time) {
                line = i;
            } else {
                break;
            }
        }
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label, centerX, centerY, currentPaint);
            }
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - currentLine) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            canvas.drawText(lines.get(i).getText(), centerX, y, i == currentLine ? currentPaint : normalPaint);
        }
    }
}
