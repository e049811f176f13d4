/*
 * Receives Vungle's initialization result, errors and auto-cached placement notices; it keeps no
 * state and starts no loads, and VungleAdHelper checks Vungle.isInitialized itself.
 */
package ads;

import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

import app.music.PrefKeys;

public final class VungleInitListener implements InitCallback {
	@Override
	public void onSuccess() {
		PrefKeys.resolve("");
		PrefKeys.resolve("");
	}

	@Override
	public void onError(VungleException throwable) {
		PrefKeys.resolve("");
		String message = PrefKeys.resolve("") + throwable.getMessage();
	}

	@Override
	public void onAutoCacheAdAvailable(String placementId) {
		PrefKeys.resolve("");
		String message = PrefKeys.resolve("") + placementId;
	}
}
