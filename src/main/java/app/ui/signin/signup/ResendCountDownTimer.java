/*
 * Countdown behind the resend timer of a SignUpFragment: each tick writes the remaining whole
 * seconds into the fragment's timer label, and finishing hides that label and enables the resend
 * button again.
 */
package app.ui.signin.signup;

import android.os.CountDownTimer;
import android.view.View;

import com.eldevan.map.R;

public class ResendCountDownTimer extends CountDownTimer {

    public final SignUpFragment fragment;

    public ResendCountDownTimer(final SignUpFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {

            // Integer division drops the fraction, so 59,400 ms left shows as 59; any exception
            // while formatting or setting the text is only printed.
            fragment.timerTextView.setText(fragment.getString(R.string.fragment_sign_up_send_code_timer_label, String.valueOf(millisUntilFinished / 1000)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {

        fragment.timerTextView.setVisibility(View.GONE);
        fragment.resendCodeButton.setEnabled(true);

    }
}
