package app.ui.contacts;

import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import app.events.RxEventBus;
import app.model.ApiResponse;
import app.model.AppPreferences;
import app.model.Contact;
import app.model.TaggedEntity;
import app.model.UserDetails;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import app.util.AppUtils;

import com.eldevan.map.R;

import common.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads device contacts, syncs them with the server and passes friends and remaining contacts to
 * ContactsFragment.
 */
public class ContactsPresenterImpl implements ContactsPresenter {

    public ContactsView view;
    public RxEventBus eventBus;
    public ApiRepository repository;

    public ContactsPresenterImpl(ContactsView view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        this.repository = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        // The presenter is registered with the view before the permission check, since that check
        // may call loadContacts at once.
        view.accept(this);
        ((ContactsFragment) view).setLoading(true);
        ((ContactsFragment) view).requestContactsPermission();
    }

    @Override
    public void onLeave() {
        // Drops every event-bus subscription held by this presenter.
        eventBus.unregister(this);
    }

    public void loadContacts() {
        // Event 100 is posted with true here and with false when the sync completes.
        eventBus.post(100, true);
        ((ContactsFragment) view).setLoading(true);
        // The same profile-derived key is sent with both the sync and add-friend requests.
        String profileId = AppPreferences.getProfileId();
        String key = CommonUtils.sign(profileId, "YOUR_SECRET_KEY");
        Observable.fromCallable(AppUtils::readContacts)
            .subscribeOn(Schedulers.io())
            .subscribe(deviceContacts -> {
                // deviceContacts is the contact list read from the device; it is sent to the server,
                // then trimmed in place and shown.
                repository
                    .syncContacts(profileId, key, deviceContacts)
                    .map(friends -> {
                        // drop contacts that already belong to a friend
                        for (UserDetails friend : friends) {
                            // i-- after a removal makes the element shifted into slot i get
                            // checked too.
                            for (int i = 0; i < deviceContacts.size(); i++) {
                                Contact contact = deviceContacts.get(i);
                                // A contact belongs to a friend if any one phone number or email
                                // matches.
                                if (hasPhone(contact, friend.phoneNumber)
                                    || contact.getEmails().contains(friend.email)) {
                                    deviceContacts.remove(i);
                                    i--;
                                }
                            }
                        }
                        // Friends and remaining contacts are each sorted by name before display.
                        Collections.sort(friends, new UserDetails.UserNameComparator());
                        Collections.sort(deviceContacts, new Contact.ContactNameComparator());
                        List combined = new ArrayList<>();
                        combined.addAll(friends);
                        return combined;
                    })
                    .subscribe(
                            combined -> {
                                ((ContactsFragment) view).showContacts(combined, deviceContacts);
                            },
                            throwable -> {
                                ((ContactsFragment) view).showError(throwable.getLocalizedMessage());
                                eventBus.post(100, false);
                            },
                            () -> {
                                eventBus.post(100, false);
                            });
            });
    }

    public void addFriend(UserDetails friend) {
        String profileId = AppPreferences.getProfileId();
        String targetId = friend.resultId;
        String key = CommonUtils.sign(profileId, "YOUR_SECRET_KEY");
        // alternateId is sent only for target id "10" and is null for all others.
        String alternateId = targetId.equals("10") ? friend.password : null;
        repository.apiService.addFriend(new TaggedEntity(profileId, targetId, key, alternateId))
            .compose(SchedulerTransformers.applySchedulers())
            .subscribe(
                (ApiResponse response) -> {
                    // On success the contacts are reloaded, so both lists reflect the server after
                    // the add.
                    if (response.success) {
                        Toast.makeText(((ContactsFragment) view).getContext(),
                                ((ContactsFragment) view).getString(R.string.fragment_contacts_add_to_friends_success,
                                        friend.getName()),
                                Toast.LENGTH_LONG).show();
                        ((ContactsPresenterImpl) ((ContactsFragment) view).presenter).loadContacts();
                    } else {
                        // A server-side failure shows the server's error text; request errors
                        // reach the callback below.
                        Toast.makeText(((ContactsFragment) view).getContext(), response.error, Toast.LENGTH_LONG).show();
                    }
                },
                e -> Toast.makeText(((ContactsFragment) view).getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show());
    }

    private static boolean hasPhone(Contact contact, String phoneNumber) {
        for (String phone : contact.getPhones()) {
            if (phoneNumber != null && PhoneNumberUtils.compare(phone, phoneNumber)) {
                return true;
            }
        }
        return false;
    }
}
