/*
 * Wraps Vungle ad calls behind two placement ids that must be set before use. loadInterstitialAd
 * and loadPlayAd load interstitials and report through an optional callback. playInterstitialAd
 * shows one only once Vungle says the placement can play, and loadNativeAd fetches a muted
 * medium-rectangle native ad. An empty placement id makes each of these return without requesting
 * an ad.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import app.music.PrefKeys;

@SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
public class VungleAdHelper {
	public static final String tag = PrefKeys.resolve("");

	public static String playPlacementId = "";
	public static String nativePlacementId = "";

	public static Context adContext;

	// Besides the SDK results, onFailed is called directly when Vungle is not initialized or the
	// id is empty; an exception from loadAd triggers neither method.
	public interface VungleAdCallback {
		void onLoaded();

		void onFailed();
	}

	// Returns null when no native placement is set or the SDK call throws; the context is stored
	// even when the call fails.
	public static VungleNativeAd loadNativeAd(Context context, PlayAdCallback playAdCallback) {
		if (TextUtils.isEmpty(nativePlacementId)) return null;
		adContext = context;
		try {
			AdConfig nativeAdConfig = new AdConfig();
			nativeAdConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
			nativeAdConfig.setMuted(true);
			return Vungle.getNativeAd(nativePlacementId, nativeAdConfig, playAdCallback);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void loadPlayAd() {
		// Loads the play placement with no callback, so the outcome is only seen later through
		// canPlayAd.
		loadInterstitialAd(playPlacementId, null);
	}

	public static boolean loadInterstitialAd(final String placementId, final VungleAdCallback callback) {
		String message = PrefKeys.resolve("") + Vungle.isInitialized() + PrefKeys.resolve("") + placementId;
		try {
			if (Vungle.isInitialized() && !TextUtils.isEmpty(placementId)) {
				Vungle.loadAd(placementId, new LoadAdCallback() {
					@Override
					public void onAdLoad(String id) {
						PrefKeys.resolve("");
						PrefKeys.resolve("");
						if (callback != null) callback.onLoaded();
					}

					@Override
					public void onError(String id, com.vungle.warren.error.VungleException exception) {
						PrefKeys.resolve("");
						String errorMessage = PrefKeys.resolve("") + exception.getMessage();
						if (callback != null) callback.onFailed();
					}
				});
				// True means the request was handed to Vungle, not that an ad loaded.
				return true;
			}
			if (callback != null) callback.onFailed();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	// Plays muted only when Vungle reports the placement is ready; the play callbacks do nothing,
	// so true only means playback was started.
	public static boolean playInterstitialAd() {
		if (TextUtils.isEmpty(playPlacementId)) return false;
		try {
			if (Vungle.canPlayAd(playPlacementId) == true) {
				PrefKeys.resolve("");
				AdConfig adConfig = new AdConfig();
				adConfig.setMuted(true);
				Vungle.playAd(playPlacementId, adConfig, new PlayAdCallback() {
					@Override
					public void onAdEnd(String id) {

					}

					@Override
					public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

					}

					@Override
					public void onAdStart(String id) {

					}

					@Override
					public void onAdClick(final String placementReferenceId) {
					}

					@Override
					public void onAdRewarded(final String placementReferenceId) {
					}

					@Override
					public void onAdLeftApplication(final String placementReferenceId) {
						// Called when the app is left because the user clicked the ad
					}

					@Override
					public void onError(final String placementReferenceId, final VungleException exception) {
					}
				});
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
}
