package app.music.core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loader.AlbumLoader;
import app.loader.AlbumSongLoader;
import app.loader.CachedSongLoader;
import app.loader.LocalSongLoader;
import app.loader.MusicListLoader;
import app.loader.PlaylistSongLoader;
import app.loader.RecentSongLoader;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A page that inflates its layout, sets its views up in initViews and fills them from loaders.
 * The loader id says which loader runs; restartLoader reloads an id with the callback it was
 * started with. The page receives EventBus events while its view exists.
 */
public abstract class BaseSongFragment extends SupportFragment {

    public SparseArray<BaseLoaderCallback> callbacks = new SparseArray<>();

    public abstract int getLayoutId();

    public abstract void initViews(View root);

    /** Pages with a toolbar of their own say so; nothing else depends on it. */
    public boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void initLoader(int id, BaseLoaderCallback callback) {
        callbacks.put(id, callback);
        LoaderManager.getInstance(this).initLoader(id, null, callback);
    }

    public void restartLoader(int id) {
        LoaderManager.getInstance(this).restartLoader(id, null, callbacks.get(id));
    }

    /**
     * Builds the loader for an id: 6 the playlist page's sections, 7 the recently played songs,
     * 8 the play history, 4 a user playlist's songs, 9 the downloaded songs, 12 a device
     * playlist's songs, 1 the device's songs.
     */
    public abstract class BaseLoaderCallback<T> implements LoaderManager.LoaderCallbacks<T> {

        public abstract String[] getProjection();

        public abstract String getSelection();

        public abstract String getSortOrder();

        public abstract String getPlaylistIdArg();

        @SuppressWarnings("unchecked")
        @Override
        public Loader<T> onCreateLoader(int id, Bundle args) {
            Context context = getContext();
            switch (id) {
                case 6:
                    return new MusicListLoader(context);
                case 7:
                    return new CachedSongLoader(context, 0);
                case 8:
                    return new RecentSongLoader(context, 0);
                case 4:
                    PlaylistSongLoader playlistSongLoader = new PlaylistSongLoader(context);
                    playlistSongLoader.setPlaylistId(getPlaylistIdArg());
                    return (Loader<T>) playlistSongLoader;
                case 9:
                    return new AlbumLoader(context);
                case 12:
                    return new AlbumSongLoader(context, Long.parseLong(getPlaylistIdArg()));
                case 1:
                    LocalSongLoader localSongLoader = new LocalSongLoader(context);
                    if (getSelection() != null) {
                        localSongLoader.selection = getSelection();
                    }
                    if (getSortOrder() != null) {
                        localSongLoader.sortOrder = getSortOrder();
                    }
                    if (getProjection() != null) {
                        localSongLoader.projection = getProjection();
                    }
                    return (Loader<T>) localSongLoader;
                default:
                    return null;
            }
        }
    }
}
