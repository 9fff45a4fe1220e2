/*
 * Intro page that inflates its layout into itself and passes each tap on its allow button to a
 * FourthFeatureListener.
 */
package app.intro.features;

import android.content.Context;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eldevan.map.R;

public class IntroFourthFeatureView extends ConstraintLayout {
    public Button allowButton;

    public FourthFeatureListener listener = null;

    public IntroFourthFeatureView(Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_intro_fourth_feature, this);
        allowButton = findViewById(R.id.layout_intro_fourth_feature_allow_button);
        allowButton.setOnClickListener(view -> listener.onAllow());
    }

    /**
     * Overloads, and does not override, View.setOnClickListener. It only stores the listener that
     * the allow button's handler reads at click time, so it must be set before that button is
     * tapped.
     */
    public void setOnClickListener(FourthFeatureListener listener) {
        this.listener = listener;
    }

    public interface FourthFeatureListener {
        void onAllow();
    }
}
