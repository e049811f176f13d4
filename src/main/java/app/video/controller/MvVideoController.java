package app.video.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.ui.activitys.MusicMVsActivity;
import com.music.app.helper.ImageLoader;

/**
 * The MV screen's layer over its video: the song's title and thumbnail until the video plays, an
 * error message with a retry button when it fails, and, while it plays, the screen's seek bar and
 * time texts kept at the video's position (not while the user holds the bar).
 */
public class MvVideoController extends BaseVideoController {

    /** Kept by the controller, which calls nothing on it; the MV screen hands in an empty one. */
    public interface PlayCallBack {
    }

    public final ImageView thumbView;
    public final TextView titleView;
    public final View errorView;
    public final View retryButton;
    public PlayCallBack playCallBack;

    public MvVideoController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_video_controller, this, true);
        thumbView = findViewById(R.id.mv_thumb);
        titleView = findViewById(R.id.mv_title);
        errorView = findViewById(R.id.mv_error);
        retryButton = findViewById(R.id.mv_retry);
    }

    public void setTryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setPlayCallBack(PlayCallBack playCallBack) {
        this.playCallBack = playCallBack;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public ImageView getImageThumb() {
        return thumbView;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        errorView.setVisibility(playState == VideoView.STATE_ERROR ? View.VISIBLE : View.GONE);
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
                thumbView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                stopProgress();
                break;
            case VideoView.STATE_PLAYING:
                thumbView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                startProgress();
                break;
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                stopProgress();
                break;
            default:
                break;
        }
    }

    /** The host's bar is in proportion to its max (the screen seeks the same way). */
    @Override
    protected long setProgress() {
        if (mMediaPlayer == null || !(getContext() instanceof MusicMVsActivity)) {
            return 0;
        }
        MusicMVsActivity activity = (MusicMVsActivity) getContext();
        long position = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();
        if (activity.isSeeking) {
            return position;
        }
        SeekBar seekBar = activity.seekBar;
        if (seekBar != null && duration > 0) {
            seekBar.setProgress((int) (position * seekBar.getMax() / duration));
            seekBar.setSecondaryProgress(mMediaPlayer.getBufferedPercentage() * seekBar.getMax() / 100);
        }
        TextView positionText = MusicMVsActivity.getPositionText(activity);
        if (positionText != null) {
            positionText.setText(ImageLoader.formatTime(position));
        }
        TextView durationText = MusicMVsActivity.getDurationText(activity);
        if (durationText != null && duration > 0) {
            durationText.setText(ImageLoader.formatTime(duration));
        }
        return position;
    }
}
