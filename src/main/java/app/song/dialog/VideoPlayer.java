/*
 * Holds an activity and a song; start() hands both to MusicMVsActivity.start, so nothing opens
 * until start is called.
 */
package app.song.dialog;

import android.app.Activity;

import com.gartanex.downloadmp3.ui.activitys.MusicMVsActivity;
import com.lzx.musiclibs.provider.SongInfo;

/**
 * Plays a video song on the MV screen.
 */
public class VideoPlayer {
    public final Activity activity;
    public final SongInfo song;

    public VideoPlayer(Activity activity, SongInfo song) {
        this.activity = activity;
        this.song = song;
    }

    public void start() {
        MusicMVsActivity.start(activity, song);
    }
}
