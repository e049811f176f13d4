// Stand-in for an interstitial ad screen: it never opens, nothing loads.
package gsyvideoplayer.lib;

import android.content.Context;

public class FBInterstitialActivity {
    public static void start(Context context) {
    }
}
