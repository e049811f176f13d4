// Stand-in for a gift-box ad SDK: what the app supplies to fill the gift box with an ad view.
package lib.core;

import android.view.View;

public interface AdProvider {
    void loadAd();

    void setAdListener(Listener listener);

    void destroyAd(Listener listener);

    interface Listener {
        void setSize(int width, int height);

        void onLoadSuccess(View adView);
    }
}
