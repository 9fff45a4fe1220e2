/*
 * Intro page that inflates its layout into itself and sends each tap on its continue button to a
 * SecondFeatureListener.
 */
package app.intro.features;

import android.content.Context;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eldevan.map.R;

public class IntroSecondFeatureView extends ConstraintLayout {
    public Button continueButton;

    public SecondFeatureListener listener = null;

    public IntroSecondFeatureView(Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_intro_second_feature, this);
        continueButton = findViewById(R.id.layout_intro_second_feature_continue_button);
        continueButton.setOnClickListener(v -> listener.onContinue());
    }

    /**
     * Overloads, and does not override, View.setOnClickListener. It only stores the listener that
     * the continue button's handler calls, so it must be set before the first tap.
     */
    public void setOnClickListener(SecondFeatureListener listener) {
        this.listener = listener;
    }

    public interface SecondFeatureListener {
        void onContinue();
    }
}
