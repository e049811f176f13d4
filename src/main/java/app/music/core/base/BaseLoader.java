package app.music.core.base;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader whose work is load(), run on the loader's background thread or called directly;
 * the last result is kept and handed back when the loader starts again.
 */
public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    public Context context;

    private T result;

    public BaseLoader(Context context) {
        super(context);
        this.context = context;
    }

    public abstract T load();

    @Override
    public T loadInBackground() {
        return load();
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
