// Stand-in for a gift-box ad SDK: the gift icon, and show() asks the app's AdProvider for an ad and shows it in a dialog if one loads.
package lib.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class ThemeManager {
    public static Context appContext;
    private static ThemeManager instance;

    public AdProvider adProvider;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** The gift icon for the toolbar. */
    public int getIconRes() {
        return android.R.drawable.btn_star_big_on;
    }

    public void show(final Activity activity) {
        final AdProvider provider = adProvider;
        if (provider == null) {
            return;
        }
        provider.setAdListener(new AdProvider.Listener() {
            private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            @Override
            public void setSize(int width, int height) {
                this.width = width;
                this.height = height;
            }

            @Override
            public void onLoadSuccess(View adView) {
                if (activity.isFinishing()) {
                    return;
                }
                final AdProvider.Listener self = this;
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(adView, new ViewGroup.LayoutParams(width, height));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        provider.destroyAd(self);
                    }
                });
                dialog.show();
            }
        });
        provider.loadAd();
    }
}
