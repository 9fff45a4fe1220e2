/*
 * Requests sign-up verification codes and remembers where they were sent. sendCode takes a phone
 * or an email and calls the matching ApiRepository method. On success it stores the returned
 * resultId as sentCode together with that address and blanks the other one. resendCode repeats the
 * request for whichever address is stored. Results reach the view, cast to SignUpFragment, as
 * onCodeSent or showError, and the fragment reads sentCode, phone and email when the user
 * confirms.
 */
package app.ui.signin.signup;

import app.events.RxEventBus;
import app.network.ApiRepository;
import app.util.AppUtils;

public class SignUpPresenterImpl implements SignUpPresenter {
    public SignUpView view;

    public RxEventBus eventBus;

    /**
     * Both are null until the first successful send; after that one holds the address and the
     * other is "".
     */
    public String phone;
    public String email;
    /**
     * Zero until the first successful send; every successful send or resend overwrites it, so an
     * earlier code stops matching.
     */
    public int sentCode;

    public ApiRepository apiClient;

    public SignUpPresenterImpl(final SignUpView view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        this.apiClient = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }

    public void sendCode(final String phoneValue, final String emailValue) {
        // Phone wins when both are given; if both are null or empty nothing is requested and
        // neither view callback runs.
        if (phoneValue != null && !phoneValue.isEmpty()) {
            int requestType = AppUtils.phoneRequestType(phoneValue);

            apiClient.sendSmsCode(phoneValue, requestType).subscribe(response -> {
                if (response.success) {
                    // The address is saved only on success, so a failed send keeps the earlier
                    // address and code for resendCode.
                    sentCode = Integer.valueOf(response.resultId);
                    phone = phoneValue;
                    email = "";

                    ((SignUpFragment) view).onCodeSent();
                } else {
                    ((SignUpFragment) view).showError(response.error);
                }
            }, throwable -> {
                ((SignUpFragment) view).showError(throwable.getLocalizedMessage());
            });
        } else if (emailValue != null && !emailValue.isEmpty()) {
            int requestType = AppUtils.emailRequestType();

            apiClient.sendEmailCode(emailValue, requestType).subscribe(response -> {
                if (response.success) {
                    sentCode = Integer.valueOf(response.resultId);
                    phone = "";
                    email = emailValue;

                    ((SignUpFragment) view).onCodeSent();
                } else {
                    ((SignUpFragment) view).showError(response.error);
                }
            }, throwable -> {
                ((SignUpFragment) view).showError(throwable.getLocalizedMessage());
            });
        }
    }

    public void resendCode() {
        // Uses the stored address, so before any successful send it does nothing; it replaces only
        // sentCode.
        if (phone != null && !phone.isEmpty()) {
            int requestType = AppUtils.phoneRequestType(phone);

            apiClient.sendSmsCode(phone, requestType).subscribe(response -> {
                if (response.success) {
                    sentCode = Integer.valueOf(response.resultId);
                    ((SignUpFragment) view).onCodeSent();
                } else {
                    ((SignUpFragment) view).showError(response.error);
                }
            }, throwable -> {
                ((SignUpFragment) view).showError(throwable.getLocalizedMessage());
            });
        } else if (email != null && !email.isEmpty()) {
            int requestType = AppUtils.emailRequestType();

            apiClient.sendEmailCode(email, requestType).subscribe(response -> {
                if (response.success) {
                    sentCode = Integer.valueOf(response.resultId);
                    ((SignUpFragment) view).onCodeSent();
                } else {
                    ((SignUpFragment) view).showError(response.error);
                }
            }, throwable -> {
                ((SignUpFragment) view).showError(throwable.getLocalizedMessage());
            });
        }
    }
}
