/*
 * Holds one MoPub interstitial per instance, loaded for the unit id stored in MoPubNativeHelper.
 * loadInterstitial destroys any previous ad before it builds and loads a new one. showInterstitial
 * shows the ad only when it reports ready, then drops the reference, so each show needs a fresh
 * load.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.music.PrefKeys;

@SuppressWarnings({"PointlessBooleanExpression", "unused"})
public class MoPubInterstitialHelper {
	public MoPubInterstitial interstitial;

	static {
		PrefKeys.resolve("");
	}

	public MoPubInterstitialHelper() {
	}

	public void loadInterstitial(Activity activity) {
		// With no unit id nothing is loaded, and any existing interstitial is kept.
		if (TextUtils.isEmpty(MoPubNativeHelper.interstitialAdUnitId)) return;
		try {
			if (interstitial != null) {
				interstitial.destroy();
				interstitial = null;
			}
			interstitial = new MoPubInterstitial(activity, MoPubNativeHelper.interstitialAdUnitId);
			interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					Log.v(PrefKeys.resolve(""), PrefKeys.resolve(""));
				}

				@Override
				public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
					Log.e(PrefKeys.resolve(""), PrefKeys.resolve("") + errorCode.toString());
				}

				@Override
				public void onInterstitialShown(MoPubInterstitial interstitial) {

				}

				@Override
				public void onInterstitialClicked(MoPubInterstitial interstitial) {

				}

				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					// The parameter shadows the field; it is the shown ad, destroyed once it is
					// closed.
					if (interstitial != null) interstitial.destroy();
				}
			});
			interstitial.load();
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	public boolean showInterstitial() {
		try {
			// Not ready, including still loading or failed, returns false and keeps the ad for a
			// later try.
			if (interstitial != null && interstitial.isReady()) {
				interstitial.show();
				interstitial = null;
				return true;
			}
		} catch (Throwable e) {
			e.getMessage();
		}
		return false;
	}
}
