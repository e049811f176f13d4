package app.music.search;

import android.text.TextUtils;
import android.view.View;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.async.task.BackgroundTask;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import me.wcy.lrcview.LrcView;

/**
 * A lyrics task of the player screen. doInBackground gives LRC text or null; the text goes into
 * the lyrics view, and with nothing found the lyrics area is hidden. The views are held weakly and
 * are left alone once gone or when the task was cancelled. The player keeps the one running task
 * in currentTask; the requests carry this class's name as their tag, so
 * AndroidNetworking.cancel stops them all.
 */
public abstract class LyricsLoader extends BackgroundTask<String> {

    public static LyricsLoader currentTask;

    public final WeakReference<LrcView> lrcViewRef;
    public final WeakReference<View> containerRef;

    public LyricsLoader(WeakReference<LrcView> lrcViewRef, WeakReference<View> containerRef) {
        this.lrcViewRef = lrcViewRef;
        this.containerRef = containerRef;
    }

    @Override
    public void onSuccess(String lrc) {
        if (currentTask == this) {
            currentTask = null;
        }
        LrcView lrcView = lrcViewRef.get();
        View container = containerRef.get();
        if (isCanceled() || lrcView == null || container == null) {
            return;
        }
        if (TextUtils.isEmpty(lrc)) {
            container.setVisibility(View.GONE);
        } else {
            lrcView.loadLrc(lrc);
            container.setVisibility(View.VISIBLE);
        }
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The body of a GET on url, or null when it fails or is cancelled. */
    public static String fetch(String url) {
        ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder(url);
        builder.setTag(LyricsLoader.class.getName());
        ANResponse<String> response = new ANRequest<String>(builder).getAsString();
        return response.isSuccess() ? response.getResult() : null;
    }
}
