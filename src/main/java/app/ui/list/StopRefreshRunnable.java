/*
 * Turns off the PlaylistFragment's swipe-refresh spinner; PlaylistFragment posts it 100 ms after
 * each finished load.
 */
package app.ui.list;

public class StopRefreshRunnable implements Runnable {
    public final PlaylistFragment callback;

    public StopRefreshRunnable(PlaylistFragment callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.swipeRefresh.setRefreshing(false);
    }
}
