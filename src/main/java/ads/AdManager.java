/*
 * Keeps process-wide caches of Audience Network ads and hands them out on request. Interstitials
 * and native banners are fetched one after another: each successful load adds the ad to a shared
 * list and starts the next fetch, until a per-type counter passes its cap. The getters take ads
 * from the head of those lists and start a refill when a list is empty. Full-size native ads come
 * from two NativeAdsManager pools, with the backup tried before the main one. initialize must run
 * first, because it sets the application context that later loads and renders use.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import app.music.PrefKeys;
import com.gartanex.downloadmp3.R;

import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unused")
public class AdManager {
	/**
	 * Main and backup native pools; loadNativeAds and loadBackupNativeAds each replace one with a
	 * fresh manager requesting up to 10 ads.
	 */
	public static NativeAdsManager nativeAdsManager;
	public static NativeAdsManager backupNativeAdsManager;

	/**
	 * Set by initialize and read by the native and interstitial loaders and for the transparent
	 * background colour, so calls made before initialize see null.
	 */
	public static Context appContext;
	/**
	 * interstitialPlacementId and bannerPlacementId are fallbacks used when a load method gets an
	 * empty id, and an empty fallback makes the fetch return without a request; the two native ids
	 * go unchanged to the native pools.
	 */
	public static String interstitialPlacementId;
	public static String nativePlacementId;
	public static String backupNativePlacementId;
	public static String bannerPlacementId;

	/**
	 * Size and styling for every full native render; the background is reset to transparent on
	 * each render.
	 */
	public static NativeAdView.Type nativeAdViewType = NativeAdView.Type.HEIGHT_300;
	public static NativeAdViewAttributes nativeAdAttributes = new NativeAdViewAttributes();

	public static NativeBannerAdView.Type nativeBannerAdViewType = NativeBannerAdView.Type.HEIGHT_100;
	public static NativeAdViewAttributes nativeBannerAdAttributes = new NativeAdViewAttributes();

	/**
	 * Loaded ads in load order, oldest at index 0; copy-on-write lists let SDK callbacks append
	 * while the synchronized getters remove.
	 */
	public final static CopyOnWriteArrayList<InterstitialAd> interstitialAds = new CopyOnWriteArrayList<>();
	public final static CopyOnWriteArrayList<NativeBannerAd> nativeBannerAds = new CopyOnWriteArrayList<>();

	/**
	 * Ads added since the last load call. A single uninterrupted chain adds ads at counts 0 to 6
	 * for banners and 0 to 3 for interstitials, so at most 7 banners and 4 interstitials.
	 */
	public static volatile int nativeBannerLoadCount = 0;
	public static volatile int interstitialLoadCount = 0;
	/**
	 * Milliseconds when getInterstitialAd last returned an ad; it is 0 until then, so the first
	 * request is never held back.
	 */
	public static long lastInterstitialTime;

	/// Native ads

	public static View createNativeAdView(final Activity context, final NativeAd ad) {
		// Wraps the rendered ad in the FrameLayout of native_ad_container and returns the
		// container; any exception is printed and yields null.
		View adView = null;
		try {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View container = inflater.inflate(R.layout.native_ad_container, null);
			// The colour is looked up through appContext, not the activity argument.
			nativeAdAttributes.setBackgroundColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.transparent));
			final View renderView = NativeAdView.render(context, ad, nativeAdViewType, nativeAdAttributes);
			final FrameLayout layout = container.findViewById(R.id.native_ad_layout);
			layout.addView(renderView);
			adView = container;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return adView;
	}

	public static NativeAd getNativeAd() {
		// Tries the backup pool first, then the main pool, and returns the first ad that reports
		// loaded.
		NativeAd result = null;
		try {
			if (backupNativeAdsManager != null && backupNativeAdsManager.isLoaded())
				result = backupNativeAdsManager.nextNativeAd();
			if (result == null || !result.isAdLoaded()) {
				if (nativeAdsManager != null && nativeAdsManager.isLoaded())
					result = nativeAdsManager.nextNativeAd();
			}
			// With no loaded ad from either pool, each pool that is missing or has already
			// finished loading is replaced by a new request; a pool that has not reported loaded
			// is left alone, and this call returns null.
			if (result == null || !result.isAdLoaded()) {
				if (nativeAdsManager == null || nativeAdsManager.isLoaded()) loadNativeAds(nativePlacementId);
				if (backupNativeAdsManager == null || backupNativeAdsManager.isLoaded()) loadBackupNativeAds(backupNativePlacementId);
			} else {
				return result;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Hands out the oldest cached banner; the ad is removed even when it is stale, and a stale ad
	 * is then discarded, so that call returns null.
	 */
	public synchronized static View getNativeBannerView(final Context context) {
		try {
			nativeBannerAdAttributes.setBackgroundColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.transparent));
			if (nativeBannerAds.size() > 0) {
				final NativeBannerAd ad = nativeBannerAds.remove(0);
				if (ad != null && ad.isAdLoaded() && !ad.isAdInvalidated()) {
					return NativeBannerAdView.render(context, ad, nativeBannerAdViewType, nativeBannerAdAttributes);
				}
			} else {
				// An empty cache starts a new chain with the default banner placement; the view is
				// only available on a later call.
				loadNativeBannerAds(context,"");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns an empty string; the listeners call it and ignore the result.
	 */
	public static String getEmptyString() {
		return "";
	}

	/**
	 * Resets the banner counter and starts a chain; true means the first request was started, not
	 * that an ad loaded.
	 */
	public synchronized static boolean loadNativeBannerAds(final Context context, String placementId) {
		try {
			nativeBannerLoadCount = 0;
			fetchNativeBannerAd(context,TextUtils.isEmpty(placementId) ? bannerPlacementId : placementId);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same as the banner load, for interstitials; fetchInterstitial has no catch of its own, so
	 * its exceptions reach this catch.
	 */
	public synchronized static boolean loadInterstitialAds(String placementId) {
		try {
			interstitialLoadCount = 0;
			fetchInterstitial(TextUtils.isEmpty(placementId) ? interstitialPlacementId : placementId);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Takes the oldest cached interstitial and records the time whenever one is handed out.
	 */
	public synchronized static InterstitialAd getInterstitialAd() {
		try {
			if (interstitialAds.size() > 0) {
				// A removed ad that is no longer loaded or is invalidated is dropped, and null is
				// returned. Example: after an ad is returned at t=100000 ms, a call at t=130000
				// gets null and the next ad stays queued, while a call at t=141000 gets it.
				final InterstitialAd ad = interstitialAds.remove(0);
				if (ad.isAdLoaded() && !ad.isAdInvalidated()) {
					// Within 40 s of the last ad handed out, the ad goes back to the head of the queue
					if (Math.abs(System.currentTimeMillis() - lastInterstitialTime) < 40000) {
						interstitialAds.add(0, ad);
						return null;
					}
					lastInterstitialTime = System.currentTimeMillis();
					return ad;
				}
			} else {
				// An empty cache starts a new chain with the default placement and returns null.
				loadInterstitialAds("");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Stores the context and empties both caches before starting the SDK; an SDK failure is
	 * swallowed, and the caches stay empty.
	 */
	public synchronized static void initialize(final Context context) {
		appContext = context;
		interstitialAds.clear();
		nativeBannerAds.clear();
		try {
			AudienceNetworkAds.initialize(context);
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	/**
	 * Requests one banner; after each ad it caches, its listener calls this method again, and each
	 * call builds its own ad and listener for the same context and placement.
	 */
	public static void fetchNativeBannerAd(final Context context, final String placementId) {
		try {
			if (TextUtils.isEmpty(placementId)) return;

			NativeBannerAd nativeBannerAd = new NativeBannerAd(context, placementId);

			NativeAdListener listener = new NativeAdListener() {

				@Override
				public void onMediaDownloaded(Ad ad) {
					// Native ad finished downloading all assets
				}

				// A failed load adds nothing and requests nothing more, so the chain stops until
				// the next load call.
				@Override
				public void onError(Ad ad, AdError adError) {
					// Native ad failed to load
					getEmptyString();
					String message = PrefKeys.resolve("") + adError.getErrorMessage();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					getEmptyString();
					String message = PrefKeys.resolve("") + nativeBannerLoadCount;
					// Once the counter is above 6, the loaded ad is neither cached nor followed by
					// another request, and the chain ends.
					if (nativeBannerLoadCount > 6) return;
					if (nativeBannerAd.isAdLoaded()) {
						nativeBannerAds.add(nativeBannerAd);
						nativeBannerLoadCount++;
						fetchNativeBannerAd(context, placementId);
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Native ad clicked

				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Native ad impression logged
				}
			};

			nativeBannerAd.loadAd(
					nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the main pool using appContext; true only means loadAds was called without
	 * throwing.
	 */
	public static boolean loadNativeAds(String placementId) {
		try {
			nativeAdsManager = new NativeAdsManager(appContext, placementId, 10);
			nativeAdsManager.loadAds();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same as loadNativeAds, for the backup pool and backupNativePlacementId.
	 */
	public static boolean loadBackupNativeAds(String placementId) {
		try {
			backupNativeAdsManager = new NativeAdsManager(appContext, placementId, 10);
			backupNativeAdsManager.loadAds();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Requests one interstitial with appContext; there is no try here, so SDK exceptions go to the
	 * caller.
	 */
	public static void fetchInterstitial(final String placementId) {
		if (TextUtils.isEmpty(placementId)) return;

		final InterstitialAd interstitial = new InterstitialAd(appContext, placementId);

		final InterstitialAdListener listener = new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				getEmptyString();
				String message = PrefKeys.resolve("") + adError.getErrorMessage();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				getEmptyString();
				String message = PrefKeys.resolve("") + interstitialLoadCount;
				// With a cap of 3, the loads at counts 0 to 3 are cached, four ads in all, and the
				// fifth loaded ad is ignored.
				if (interstitialLoadCount > 3) return;
				if (interstitial.isAdLoaded()) {
					interstitialAds.add(interstitial);
					interstitialLoadCount++;
					fetchInterstitial(placementId);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Called when the interstitial ad is displayed.
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Called when the interstitial ad is dismissed.
			}
		};

		interstitial.loadAd(
				interstitial.buildLoadAdConfig()
						.withAdListener(listener)
						.build());
	}

	/**
	 * The window here is longer than the 40 s in getInterstitialAd, so between 40 and 60 s after
	 * the last ad this reports false, although showInterstitialAd would show one.
	 */
	public synchronized static boolean hasInterstitialAd() {
		// Ready only if an ad is queued and none was requested in the last 60 s
		return interstitialAds.size() > 0 && Math.abs(System.currentTimeMillis() - lastInterstitialTime) > 60000;
	}

	/**
	 * Returns false when nothing is cached, which also starts a refill, and during the 40 s
	 * hold-back.
	 */
	public synchronized static boolean showInterstitialAd() {
		final InterstitialAd ad = getInterstitialAd();
		if (ad != null) {
			ad.show();
			return true;
		}
		return false;
	}
}
