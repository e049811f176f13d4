package ads.remote;

import android.content.Context;

import app.music.search.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.music.app.helper.PreferenceStore;

import org.json.JSONObject;

/**
 * Keeps a fetched remote configuration in the settings file, where AppConfig reads its switches,
 * and tells the listener how the request ended: an HTTP error answer as onError(code, body), no
 * answer at all as onFailed().
 */
public class RemoteConfigCallback implements JSONObjectRequestListener {

    private final RemoteConfigListener listener;
    private final Context context;

    public RemoteConfigCallback(RemoteConfigListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        PreferenceStore.getInstance(context).put(AppConfig.KEY_REMOTE_CONFIG, response.toString());
        AppConfig.getInstance().init();
        listener.onComplete();
    }

    @Override
    public void onError(ANError error) {
        if (error.getErrorCode() != 0) {
            listener.onError(String.valueOf(error.getErrorCode()), error.getErrorBody());
        } else {
            listener.onFailed();
        }
    }
}
