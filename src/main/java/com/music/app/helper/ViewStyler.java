package com.music.app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.async.task.BackgroundTask;
import com.async.task.TaskExecutor;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.MusicTheme;

import java.lang.ref.WeakReference;

/**
 * Puts the theme picture on views: an ImageView gets it as its image, any other view as its
 * background. The picture is blurred by the theme's dim when that is above 0.1 (a plain-Java box
 * blur on a scaled-down copy), covered by a black layer of dimPercent per cent, and drawn with
 * the given alpha. A dimPercent or alpha of -1 means the theme's own values (no dark layer, the
 * theme's alpha).
 */
public class ViewStyler {

    /** Built-in theme index (100 to 105) to its picture: plain colours of the platform. */
    public static final SparseIntArray drawables = new SparseIntArray();

    static {
        drawables.put(100, android.R.color.holo_blue_dark);
        drawables.put(101, android.R.color.holo_green_dark);
        drawables.put(102, android.R.color.holo_orange_dark);
        drawables.put(103, android.R.color.holo_purple);
        drawables.put(104, android.R.color.holo_red_dark);
        drawables.put(105, android.R.color.darker_gray);
    }

    /** Largest side of the picture kept in memory. */
    private static final int MAX_SIZE = 720;
    /** Width the picture is scaled down to before blurring. */
    private static final int BLUR_WIDTH = 180;

    /** The saved theme on v. */
    public static void applyBackground(View v, float dimPercent, float alpha) {
        MusicTheme theme = SettingsHelper.getCurrentTheme();
        Bitmap bitmap = loadBitmap(theme.path, theme.getBackground());
        if (theme.dim > 0.1f) {
            bitmap = blur(bitmap, theme.dim);
        }
        setPicture(v, bitmap, dimPercent, alpha < 0 ? theme.alpha : alpha);
    }

    public static void styleMenu(View v, float dimPercent, float alpha) {
        applyBackground(v, dimPercent, alpha);
    }

    public static void applyStyle(View v) {
        applyBackground(v, -1, -1);
    }

    /** The picture (the file when filePath is set, else the drawable) unblurred on v. */
    public static void applyBackground(int drawableRes, float dimPercent, String filePath, long id, View v) {
        setPicture(v, loadBitmap(filePath, drawableRes), dimPercent, 1f);
    }

    /** The theme's picture, blur and alpha on an ImageView (the chooser's preview). */
    public static void renderTheme(MusicTheme theme, ImageView view) {
        Bitmap bitmap = loadBitmap(theme.path, theme.getBackground());
        if (theme.dim > 0.1f) {
            bitmap = blur(bitmap, theme.dim);
        }
        setPicture(view, bitmap, -1, theme.alpha);
    }

    /** renderTheme for a theme whose blur was just set under its other name. */
    public static void applyTheme(MusicTheme theme, ImageView view) {
        theme.dim = theme.blur;
        renderTheme(theme, view);
    }

    /** The alpha of the picture on v (not of the view, so its content stays opaque). */
    public static void applyAlpha(View v, float alpha) {
        Drawable drawable = v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground();
        if (drawable != null) {
            drawable.mutate().setAlpha((int) (alpha * 255));
            v.invalidate();
        }
    }

    public static void setViewAlpha(View v, float alpha) {
        applyAlpha(v, alpha);
    }

    /** The theme's blurred picture on the view, made in the background; dropped if the view is gone. */
    public static void applyBlurredBackground(final WeakReference<View> viewRef, final MusicTheme theme, final float alpha, final float dimPercent) {
        TaskExecutor.execute(new BackgroundTask<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                return blur(loadBitmap(theme.path, theme.getBackground()), theme.dim);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                View view = viewRef.get();
                if (view != null) {
                    setPicture(view, bitmap, dimPercent, alpha);
                }
            }
        });
    }

    private static void setPicture(View v, Bitmap bitmap, float dimPercent, float alpha) {
        if (bitmap == null) {
            return;
        }
        Drawable picture = new BitmapDrawable(v.getResources(), bitmap);
        if (dimPercent > 0) {
            picture = new LayerDrawable(new Drawable[]{picture,
                    new ColorDrawable(Color.argb((int) (dimPercent * 255 / 100), 0, 0, 0))});
        }
        picture.setAlpha((int) (alpha * 255));
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(picture);
        } else {
            v.setBackground(picture);
        }
    }

    /** The picture file, or the drawable when there is no file, as a bitmap; null if neither loads. */
    static Bitmap loadBitmap(String filePath, int drawableRes) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int sample = 1;
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                return BitmapFactory.decodeFile(filePath, options);
            }
            if (drawableRes == 0) {
                return null;
            }
            Drawable drawable = ContextCompat.getDrawable(MusicApp.instance, drawableRes);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : MAX_SIZE / 2;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : MAX_SIZE;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A blurred copy: scaled down to BLUR_WIDTH, then a horizontal and a vertical box blur. */
    static Bitmap blur(Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        int width = Math.min(BLUR_WIDTH, source.getWidth());
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius * width / 360f));
        int[] pixels = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, out, width, height, r, 1, width);
        boxBlur(out, pixels, height, width, r, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a box blur over lines of length len (count lines), reading pixels step apart
     * within a line and lineStep apart between lines.
     */
    private static void boxBlur(int[] in, int[] out, int len, int count, int r, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
