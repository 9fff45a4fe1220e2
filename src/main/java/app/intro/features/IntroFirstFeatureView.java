/*
 * Intro page that inflates its layout into itself and passes each tap on its continue button to a
 * FirstFeatureListener.
 */
package app.intro.features;

import android.content.Context;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eldevan.map.R;

public class IntroFirstFeatureView extends ConstraintLayout {
    public Button continueButton;

    public FirstFeatureListener listener = null;

    public IntroFirstFeatureView(Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_intro_first_feature, this);
        continueButton = findViewById(R.id.layout_intro_first_feature_continue_button);
        continueButton.setOnClickListener(v -> listener.onContinue());
    }

    /**
     * Overloads, and does not override, View.setOnClickListener. It only stores the listener that
     * the button's click handler calls, so it must be set before the first tap.
     */
    public void setOnClickListener(FirstFeatureListener listener) {
        this.listener = listener;
    }

    public interface FirstFeatureListener {
        void onContinue();
    }
}
