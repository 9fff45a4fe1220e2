/*
 * Sends a location invite by calling the API with a signed profile id and a pin from
 * AppUtils.randomPin(10). On success it tells FindLocationFragment to send that pin by SMS or
 * email. It posts event 100 with true before the request, and disables the fragment's find button
 * until a result or error comes back. The phone and email branches differ only in which contact
 * field is filled and which fragment callback runs.
 */
package findlocation;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.network.ApiRepository;
import app.nav.TabCallback;
import app.util.AppUtils;
import common.util.CommonUtils;

/**
 * Презентер поиска локации пользователя
 */
public class FindLocationPresenter implements TabCallback {
    public FindLocationView view;
    public ApiRepository api;
    public RxEventBus bus;

    public FindLocationPresenter(FindLocationView view) {
        this.view = view;
        this.bus = RxEventBus.getInstance();
        this.api = ApiRepository.getInstance();
    }

    // Отослать приглашение на обнаружение
    public void sendInvite(String phone, String email) {
        // Event 100 with true marks a pending invite. false is posted once a result or an error
        // arrives, whether or not it succeeded.
        bus.post(100, true);
        ((FindLocationFragment) view).setFindButtonEnabled(false);

        String profileId = AppPreferences.getProfileId();
        String hash = CommonUtils.sign(profileId, "YOUR_API_SALT");
        // The same pin is sent in the request and later placed in the outgoing SMS or email text.
        String pin = AppUtils.randomPin(10);

        // A non-null phone always wins. With phone null, the email branch runs even if email is
        // also null.
        if (phone != null) {
            // Empty strings fill the contact field that is not used.
            api.getUserLocationByName(profileId, "", pin, hash, "", phone)
                    .subscribe(result -> {
                        if (result.success)
                            ((FindLocationFragment) view).showSmsSent(phone, pin);
                        else
                            inviteFailed(result.error);

                        bus.post(100, false);
                    }, error -> {
                        inviteFailed(error.getLocalizedMessage());
                        bus.post(100, false);
                    });
        } else {
            api.getUserLocationByName(profileId, "", pin, hash, email, "")
                    .subscribe(result -> {
                        if (result.success)
                            ((FindLocationFragment) view).showEmailSent(email, pin);
                        else
                            inviteFailed(result.error);

                        bus.post(100, false);
                    }, error -> {
                        inviteFailed(error.getLocalizedMessage());
                        bus.post(100, false);
                    });
        }
    }

    // A refused or failed invite shows its error and makes the find button usable again.
    private void inviteFailed(String error) {
        ((FindLocationFragment) view).showError(error);
        ((FindLocationFragment) view).setFindButtonEnabled(true);
    }

    /**
     * Both lifecycle hooks have empty bodies; the fragment still calls them on resume and pause.
     */
    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {
    }
}
