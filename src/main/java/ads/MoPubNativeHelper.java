/*
 * Loads MoPub native ads into two single-slot holders and turns them into views on demand. Each
 * loader creates a fresh MoPubNative, registers a static renderer bound to a layout, and stores
 * the next loaded ad in its slot. The build methods render the slot through adapterHelper and then
 * empty it; when the slot is empty they start a load and return null. initializeMoPub sets the
 * context and adapterHelper the build methods need, and nativeAdUnitId must be set before any load
 * is requested.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;

import app.music.PrefKeys;
import com.gartanex.downloadmp3.R;

@SuppressWarnings({"PointlessBooleanExpression", "unused"})
public class MoPubNativeHelper {
	// Single-slot holders filled by the listeners; a newer load replaces an ad that was never
	// built.
	public static NativeAd pendingNativeAd;
	public static NativeAd pendingSecondaryNativeAd;
	public static Context appContext;
	// Created by initializeMoPub; without it, getAdView throws inside the build methods, which
	// then return null.
	public static AdapterHelper adapterHelper;
	// Current request objects; each load destroys the previous one before creating the next.
	public static MoPubNative nativeLoader;
	public static MoPubNative secondaryNativeLoader;

	static {
		PrefKeys.resolve("");
	}

	// Both ids start empty, which disables loading; MoPubInterstitialHelper reads
	// interstitialAdUnitId.
	public static String
			nativeAdUnitId = "", interstitialAdUnitId = "";

	// Relies on appContext already being set by initializeMoPub or buildNativeAdView.
	public static View buildSecondaryNativeAdView() {
		if (pendingSecondaryNativeAd == null) {
			// Start loading another ad for later
			loadSecondaryNativeAd();
			// No ad to return for now
			return null;
		} else {
			try {
				View root = LayoutInflater.from(appContext).inflate(R.layout.small_native_ad, null);
				// Populate the ad title, description, etc. in the layout
				ViewBinder viewBinder = new ViewBinder.Builder(0)
						.build();
				// No layout or view ids are set on this binder.
				View adView = adapterHelper.getAdView(root,
						null,
						pendingSecondaryNativeAd,
						viewBinder);
				// The slot is cleared only after a view is built, so an exception leaves the ad
				// for the next call.
				pendingSecondaryNativeAd = null;
				return adView;
			} catch (Throwable e) {
				e.getMessage();
			}
		}
		return null;
	}

	// Updates appContext from the argument before anything else, unlike the secondary builder.
	public static View buildNativeAdView(Context context) {
		appContext = context;
		// The load here passes no callback, so a loaded ad waits in the slot until the next call.
		if (pendingNativeAd == null) {
			// Start loading another ad for later
			loadNativeAd(null);
			// No ad to return for now
			return null;
		} else {
			try {
				LayoutInflater li = LayoutInflater.from(appContext);
				View root =li.inflate(R.layout.ad_container, null);
				// Populate the ad title, description, etc. in the layout
				ViewBinder viewBinder = new ViewBinder.Builder(0).build();
				View adView =
						adapterHelper.getAdView(root,
								null,
								pendingNativeAd,
								viewBinder);
				pendingNativeAd = null;
				return adView;
			} catch (Throwable e) {
				e.getMessage();
			}
		}
		return null;
	}

	public static void initializeMoPub(Context context, boolean debug) {
		appContext = context;
		// The SDK configuration is keyed by nativeAdUnitId, so that id must be assigned before
		// this runs.
		SdkConfiguration.Builder builder = new SdkConfiguration.Builder(nativeAdUnitId);
		builder.withLogLevel(debug ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.INFO);
		try {
			MoPub.initializeSdk(context, builder.build(), new SdkInitializationListener() {
				@Override
				public void onInitializationFinished() {
					// MoPub SDK initialized.
					Log.v(PrefKeys.resolve(""), PrefKeys.resolve(""));
				}
			});
			// Created as soon as initializeSdk returns, without waiting for the finish listener.
			adapterHelper = new AdapterHelper(appContext, 0, 3);
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	// Returns true once the request is sent. The ad arrives later in onNativeLoad, which also runs
	// the optional callback, and failures are only logged.
	public static boolean loadNativeAd(final Runnable callback) {
		if (TextUtils.isEmpty(nativeAdUnitId)) return false;
		MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {
			@Override
			public void onNativeLoad(final NativeAd ad) {
				Log.v(PrefKeys.resolve(""), PrefKeys.resolve(""));
				pendingNativeAd = ad;
				if (callback != null) callback.run();
			}

			@Override
			public void onNativeFail(final NativeErrorCode errorCode) {
				Log.e(PrefKeys.resolve(""), PrefKeys.resolve("") + errorCode.toString());
			}
		};
		try {
			if (nativeLoader != null) nativeLoader.destroy();
			nativeLoader = new MoPubNative(appContext, nativeAdUnitId, listener);
			// The main request asks for six assets, including a main image and star rating, bound
			// into ad_container.
			EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
					RequestParameters.NativeAdAsset.TEXT,
					RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
					RequestParameters.NativeAdAsset.MAIN_IMAGE,
					RequestParameters.NativeAdAsset.ICON_IMAGE,
					RequestParameters.NativeAdAsset.STAR_RATING);
			final RequestParameters requestParameters = new RequestParameters.Builder()
					.desiredAssets(desiredAssets)
					.build();
			ViewBinder viewBinder = new ViewBinder.Builder(R.layout.ad_container)
					.mainImageId(R.id.ad_main_image)
					.iconImageId(R.id.ad_icon_image)
					.titleId(R.id.ad_headline)
					.textId(R.id.ad_body)
					.callToActionId(R.id.ad_call_to_action)
					.privacyInformationIconImageId(R.id.ad_privacy_information_icon_image)
					.build();
			final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
			nativeLoader.registerAdRenderer(adRenderer);
			nativeLoader.makeRequest(requestParameters);
			return true;
		} catch (Throwable e) {
			e.getMessage();
			return false;
		}
	}

	// Same flow as loadNativeAd for the small layout: four assets with no main image, no callback,
	// and the secondary slot and loader.
	public static boolean loadSecondaryNativeAd() {
		if (TextUtils.isEmpty(nativeAdUnitId)) return false;
		MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {
			@Override
			public void onNativeLoad(final NativeAd ad) {
				Log.v(PrefKeys.resolve(""), PrefKeys.resolve(""));
				pendingSecondaryNativeAd = ad;
			}

			@Override
			public void onNativeFail(final NativeErrorCode errorCode) {
				Log.e(PrefKeys.resolve(""), PrefKeys.resolve("") + errorCode.toString());
			}
		};
		try {
			if (secondaryNativeLoader != null) secondaryNativeLoader.destroy();
			secondaryNativeLoader = new MoPubNative(appContext, nativeAdUnitId, listener);
			EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
					RequestParameters.NativeAdAsset.TEXT,
					RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
					RequestParameters.NativeAdAsset.ICON_IMAGE);
			final RequestParameters requestParameters = new RequestParameters.Builder()
					.desiredAssets(desiredAssets)
					.build();
			ViewBinder viewBinder = new ViewBinder.Builder(R.layout.small_native_ad)
					.iconImageId(R.id.ad_icon_image)
					.titleId(R.id.ad_headline)
					.textId(R.id.ad_body)
					.callToActionId(R.id.ad_call_to_action)
					.privacyInformationIconImageId(R.id.ad_privacy_information_icon_image)
					.build();
			final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
			secondaryNativeLoader.registerAdRenderer(adRenderer);
			secondaryNativeLoader.makeRequest(requestParameters);
			return true;
		} catch (Throwable e) {
			e.getMessage();
		}
		return false;
	}
}
