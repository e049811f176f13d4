package app.song.dialog;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The countdown the sleep-timer dialog shows on its cancel line while a timer is set: the time left until the
 * armed timer stops playback, however long ago it was set. When it runs out, the cancel line hides and the
 * timer controls show again.
 */
public class SleepCountDownTimer extends CountDownTimer {
    private final WeakReference<TextView> label;
    private final WeakReference<View> layout;

    public SleepCountDownTimer(WeakReference<TextView> label, WeakReference<View> layout, long millisInFuture,
                               long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.label = label;
        this.layout = layout;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long left = SleepTimerConfirmListener.stopAt - SystemClock.uptimeMillis();
        if (left <= 0) {
            cancel();
            onFinish();
            return;
        }
        TextView view = label.get();
        if (view != null) {
            view.setText(DateUtils.formatElapsedTime(left / 1000));
        }
    }

    @Override
    public void onFinish() {
        TextView view = label.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        View controls = layout.get();
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
        }
    }
}
