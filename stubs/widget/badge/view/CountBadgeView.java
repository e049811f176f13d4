// Replacement for a count badge library (QBadgeView): draws the badge in the bound view's overlay.
package widget.badge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Draws the count as a filled circle with centred text in the bound target's overlay, so a number
 * set before bindTarget only shows after the next setNumber call, and a layout change resizes the
 * drawable to the target. Numbers above 99 read "99+", and the corner comes from the gravity,
 * resolved for layout direction.
 */
public class CountBadgeView extends View implements CountBadge {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable drawable = new BadgeDrawable();
    private View target;
    private int number;
    private int gravity = Gravity.TOP | Gravity.END;

    public CountBadgeView(Context context) {
        super(context);
        fillPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
    }

    /** Draws over this view from now on. */
    public CountBadge bindTarget(View view) {
        target = view;
        view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                drawable.setBounds(0, 0, right - left, bottom - top);
            }
        });
        return this;
    }

    @Override
    public CountBadge setNumber(int number) {
        this.number = number;
        if (target == null) {
            return this;
        }
        target.getOverlay().remove(drawable);
        if (number > 0) {
            drawable.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.getOverlay().add(drawable);
        }
        target.invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored here and the badge always disappears at once, unlike
        // QBadgeView, whose hide(true) plays a hiding animation.
        setNumber(0);
    }

    @Override
    public CountBadge setTextSize(float size, boolean isSp) {
        textPaint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        return this;
    }

    @Override
    public CountBadge setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
        drawable.invalidateSelf();
    }

    @Override
    public CountBadge setTextColor(int color) {
        textPaint.setColor(color);
        drawable.invalidateSelf();
        return this;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            String text = number > 99 ? "99+" : String.valueOf(number);
            Rect bounds = getBounds();
            float radius = Math.max(textPaint.getTextSize(), textPaint.measureText(text)) / 2 + dp(3);
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float cx = horizontal == Gravity.LEFT ? bounds.left + radius
                    : horizontal == Gravity.RIGHT ? bounds.right - radius : bounds.exactCenterX();
            float cy = vertical == Gravity.TOP ? bounds.top + radius
                    : vertical == Gravity.BOTTOM ? bounds.bottom - radius : bounds.exactCenterY();
            canvas.drawCircle(cx, cy, radius, fillPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
