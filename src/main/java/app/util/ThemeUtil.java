package app.util;

import android.content.Context;
import android.util.TypedValue;

/** dp to pixels for the home screen's toolbar icon. */
public class ThemeUtil {

    public static float dipToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
