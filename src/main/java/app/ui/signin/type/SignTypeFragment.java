/*
 * Entry screen offering sign up or sign in. Each button posts its own event id on the presenter's
 * event bus, 212 for sign up and 214 for sign in, with a null payload. onCreateView inflates the
 * layout, wires both click streams and creates the SignTypePresenterImpl, while onResume and
 * onPause forward to the presenter's onEnter and onLeave. The handlers cast the presenter to
 * SignTypePresenterImpl to reach its event bus.
 */
package app.ui.signin.type;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.nav.BaseNavFragment;

import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.R;

public class SignTypeFragment extends BaseNavFragment implements SignTypeView {
    public static final String TAG = "c.h.a.h.u.e";

    public View rootView;
    public Button signUpButton;
    public Button signInButton;

    public SignTypePresenter presenter;

    @Override
    public void onPause() {
        super.onPause();
        // Relies on the presenter created in onCreateView.
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onEnter();
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_sign_type_title;
    }

    @Override
    public void accept(SignTypePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sign_type, container, false);
        signUpButton = rootView.findViewById(R.id.fragment_sign_type_sign_up_button);
        RxView.clicks(signUpButton).subscribe(aVoid -> {
            ((SignTypePresenterImpl) presenter).eventBus.post(212, null);
        });
        signInButton = rootView.findViewById(R.id.fragment_sign_type_sign_in_button);
        RxView.clicks(signInButton).subscribe(aVoid -> {
            ((SignTypePresenterImpl) presenter).eventBus.post(214, null);
        });
        // Created after the handlers are subscribed; the lambdas read the field at tap time, so
        // they use this instance.
        presenter = new SignTypePresenterImpl(this);
        return rootView;
    }
}
