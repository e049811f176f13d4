/*
 * Draws a bitmap drawable as a circle. onDraw turns the bitmap into a clamped BitmapShader whose
 * local matrix (shaderMatrix) scales and shifts it to centre-crop the padded area, then fills a
 * circle centred in that area with bitmapPaint. The paint and matrix are reused on every draw;
 * only the shader is new each time.
 */
package com.gartanex.downloadmp3.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The player's round cover: the bitmap is scaled to fill the view (centre crop) and drawn clipped
 * to the largest circle that fits. Drawables that are not bitmaps are drawn as they are.
 */
public class CircleImageView extends ImageView {

    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A zero-sized content area or bitmap would make the scale infinite or undefined, so
        // nothing is drawn then, not even the fallback.
        if (width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        // The larger ratio makes the bitmap cover the whole area. For example, a 200x100 bitmap in
        // a 100x100 area gets max(0.5, 1.0) = 1.0, so it stays 200 wide and dx = (100 - 200) / 2 =
        // -50 centres it, cropping 50 px on each side.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        // Half the shorter side, so in a non-square view the circle touches only the two shorter
        // edges.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, bitmapPaint);
    }
}
