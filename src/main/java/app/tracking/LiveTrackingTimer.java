/*
 * Counts down live tracking for UserFragment: each tick updates the seconds label and, on every
 * fifth second, refreshes the track; finishing switches live tracking off through the presenter.
 */
package app.tracking;

import android.os.CountDownTimer;

import com.eldevan.map.R;

public class LiveTrackingTimer extends CountDownTimer {
    public final UserFragment fragment;

    public LiveTrackingTimer(UserFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    /**
     * Seconds come from integer division: 14999 ms shows 14 and skips the refresh, while 10000 ms
     * shows 10 and refreshes. Failures, such as getString on a detached fragment, are printed and
     * ignored.
     */
    @Override
    public void onTick(long millisUntilFinished) {

        try {
            String timerText = fragment.getString(R.string.fragment_user_live_tracking_timer_label, String.valueOf(millisUntilFinished / 1000));
            UserFragment.getLiveTrackingTimerTextView(fragment).setText(timerText);
            // refresh the tracked position every fifth second only
            if (millisUntilFinished / 1000 % 5 != 0) {
                return;
            }
            ((LocationSharePresenter) UserFragment.getPresenter(fragment)).refreshTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        ((LocationSharePresenter) UserFragment.getPresenter(fragment)).setLiveTracking(false);
    }
}
