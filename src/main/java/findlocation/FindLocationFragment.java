/*
 * Lets the user send a location invite to a phone number or email, typed in or picked from the
 * device contacts. The segmented control toggles which input layout is visible, and it also
 * decides, when find is pressed, which input is validated and sent. Valid input goes to
 * FindLocationPresenter.sendInvite, which calls back showSmsSent, showEmailSent or showError.
 * setFindButtonEnabled disables find and hides the contact button together while an invite or
 * contact read is in progress.
 */
package findlocation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.hbb20.CountryCodePicker;
import app.ui.dialog.SelectContactDialog;
import app.model.Contact;
import app.nav.BaseNavFragment;
import app.util.AppUtils;
import common.util.CommonUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

/**
 * Фрагмент поиска локации пользователя
 */
public class FindLocationFragment extends BaseNavFragment implements FindLocationView {
    public static final String TAG = "c.h.a.h.e.h";

    /**
     * Created at the end of onCreateView and set again through accept.
     */
    public FindLocationPresenter presenter;

    public View rootView;
    public SegmentedGroup contactSourceGroup;
    public ConstraintLayout phoneLayout;
    public CountryCodePicker countryCodePicker;
    public EditText phoneEditText;
    public ConstraintLayout emailLayout;
    public EditText emailEditText;
    public TextView selectContactButton;
    public Button findButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_finding_location, container, false);

        contactSourceGroup = rootView.findViewById(R.id.fragment_finding_location_button_group);

        // This listener uses phoneLayout and emailLayout, which are assigned below. It only runs
        // on a later check change, after they are set.
        contactSourceGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.fragment_finding_location_email_button:
                    phoneLayout.setVisibility(View.GONE);
                    emailLayout.setVisibility(View.VISIBLE);
                    break;

                case R.id.fragment_finding_location_phone_button:
                // The phone button and any other id both show the phone layout.
                default:
                    phoneLayout.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    break;
            }
        });

        phoneLayout = rootView.findViewById(R.id.fragment_finding_location_phone_number_layout);
        countryCodePicker = rootView.findViewById(R.id.fragment_finding_location_country_code_picker);
        phoneEditText = rootView.findViewById(R.id.fragment_finding_location_phone_number_edit_text);

        emailLayout = rootView.findViewById(R.id.fragment_finding_location_email_layout);
        emailEditText = rootView.findViewById(R.id.fragment_finding_location_email_edit_text);

        findButton = rootView.findViewById(R.id.fragment_finding_location_find_button);

        // The checked source is read at click time. If no button is checked, RadioGroup returns
        // -1, neither case matches, and nothing is sent.
        RxView.clicks(findButton).subscribe(obj -> {
            String key;

            switch (contactSourceGroup.getCheckedRadioButtonId()) {
                case R.id.fragment_finding_location_email_button:
                    key = emailEditText.getText().toString();

                    if (!AppUtils.isEmail(key))
                        CommonUtils.showToast(this, R.string.fragment_finding_location_email_invalid, App.instance, Toast.LENGTH_LONG);
                    else
                        presenter.sendInvite(null, key);
                    break;

                case R.id.fragment_finding_location_phone_button:
                    // The key is the picker's code with its plus sign directly followed by the
                    // typed digits, and validation runs on that joined string. Passing it as the
                    // first argument makes sendInvite take its SMS branch.
                    key = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneEditText.getText().toString();

                    if (!AppUtils.isPhone(key))
                        CommonUtils.showToast(this, R.string.fragment_finding_location_phone_number_invalid, App.instance, Toast.LENGTH_LONG);
                    else
                        presenter.sendInvite(key, null);
                    break;
            }
        });

        selectContactButton = rootView.findViewById(R.id.fragment_finding_location_select_contact_button);

        // Contacts are read synchronously inside the click. The buttons are disabled first and
        // re-enabled in finally, whether the list is empty, full or the read throws.
        RxView.clicks(selectContactButton).subscribe(obj -> {
            // Загружаем контакты и показываем список для выбора
            FindLocationPresenter findPresenter = presenter;
            ((FindLocationFragment) findPresenter.view).setFindButtonEnabled(false);
            try {
                // Any exception from reading contacts is shown as a toast through showError.
                List<Contact> contacts = AppUtils.readContacts();
                if (contacts.isEmpty())
                    ((FindLocationFragment) findPresenter.view).showNoContacts();
                else
                    ((FindLocationFragment) findPresenter.view).showContactPicker(contacts);
            } catch (Exception e) {
                ((FindLocationFragment) findPresenter.view).showError(e.getLocalizedMessage());
            } finally {
                ((FindLocationFragment) findPresenter.view).setFindButtonEnabled(true);
            }
        });

        // The click listeners read presenter when they run, so they use this instance.
        presenter = new FindLocationPresenter(this);

        return rootView;
    }

    // Показать диалогове окно выбора контакта из списка
    public void showContactPicker(List<Contact> contacts) {
        // Создаем диалоговое окно
        SelectContactDialog dialog = new SelectContactDialog();

        // Передаем контакты в список
        dialog.contacts.addAll(contacts);

        // Устанавливаем обработчик на выбор контакта
        dialog.listener = contact -> {
            // Номер телефона (берем первый, если их несколько в контакте)
            String phone = contact.getPhones().isEmpty() ? "" : contact.getPhones().get(0);

            // Проверяем номер
            if (!AppUtils.isPhone(phone))
                CommonUtils.showToast(this, R.string.fragment_finding_location_phone_number_invalid,
                        App.instance, Toast.LENGTH_LONG);
            else
                // Высыаем сообщение
                presenter.sendInvite(phone, null);

            // Runs after both branches, so the picker closes even when the number was rejected. A
            // contact without phones yields an empty string, which fails isPhone.
            dialog.dismiss();
        };

        // Показываем диалог
        dialog.show(getFragmentManager(), SelectContactDialog.TAG);
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_finding_location_title;
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    // Контакты не выбраны
    public void showNoContacts() {
        CommonUtils.showToast(this, R.string.fragment_finding_location_contact_list_is_empty, App.instance, Toast.LENGTH_LONG);
    }

    /**
     * Called by the presenter only on success. It passes the pin inside the message text to
     * AppUtils.sendSms, then unlocks the buttons.
     */
    public void showSmsSent(String phone, String pin) {
        AppUtils.sendSms(App.instance, phone,
                getString(R.string.get_location_text, pin));
        setFindButtonEnabled(true);
    }

    /**
     * Same as showSmsSent, but sends by email with a null second-to-last argument.
     */
    public void showEmailSent(String email, String pin) {
        AppUtils.sendEmail(App.instance, email, null,
                getString(R.string.get_location_text, pin));
        setFindButtonEnabled(true);
    }

    public void setFindButtonEnabled(boolean enabled) {
        findButton.setEnabled(enabled);
        // The contact button is hidden rather than disabled, so it cannot start a contact read
        // while an invite is pending.
        selectContactButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void showError(String error) {
        Toast.makeText(App.instance, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void accept(FindLocationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // FindLocationPresenter's onEnter and onLeave have empty bodies, so these calls change
        // nothing today.
        presenter.onEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }
}
