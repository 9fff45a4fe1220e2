/*
 * Profile screen that shows the user's avatar, name and subscription level, and turns each row
 * into an action. onCreateView inflates the layout, binds the views, attaches the click listeners
 * and creates the presenter; onResume and onPause then call the presenter's onEnter and onLeave.
 * Most listeners cast the presenter to ProfileInfoPresenterImpl, either to post numbered events on
 * its bus or to read its user field. That field stays null until the presenter's request returns
 * and showProfile runs. The presenter calls back into the fragment through accept and showProfile.
 */
package app.ui.profile2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.UserDetails;
import app.nav.BaseNavFragment;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.eldevan.map.App;
import com.eldevan.map.R;

import de.hdodenhof.circleimageview.CircleImageView;

import common.util.CommonUtils;

public class ProfileInfoFragment extends BaseNavFragment implements ProfileInfoView {

    /**
     * Returned unchanged by getTitle as this screen's tag; the visible title comes from
     * getTitleResId.
     */
    public static final String FRAGMENT_TAG = "c.h.a.h.q.s";

    /**
     * Declared as the interface, but the listeners that post events or read the user cast it to
     * ProfileInfoPresenterImpl, so any presenter passed to accept must be of that class.
     */
    public ProfileInfoPresenter presenter;
    public View rootView;
    public CircleImageView avatarImageView;
    public TextView userNameTextView;
    public ConstraintLayout editLayout;
    public ConstraintLayout supportLayout;
    public ConstraintLayout faqLayout;
    public ConstraintLayout userEventsLayout;
    public ConstraintLayout userHistoryLayout;
    public ConstraintLayout mapVisibleSettingsLayout;
    public ConstraintLayout logoutLayout;
    public TextView subscriptionTypeTextView;
    public ConstraintLayout gettingSubscriptionLayout;
    public ConstraintLayout manageSubscriptionLayout;

    @Override
    public String getTitle() {
        return FRAGMENT_TAG;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_profile_info_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_info, container, false);

        avatarImageView = rootView.findViewById(R.id.fragment_profile_info_user_image_view);
        userNameTextView = rootView.findViewById(R.id.fragment_profile_info_user_name_text_view);
        editLayout = rootView.findViewById(R.id.fragment_profile_info_edit_layout);
        // Posts key 202 with a null payload on the presenter's bus; no user is needed, so this
        // works before the profile has loaded.
        editLayout.setOnClickListener(view -> {
            ((ProfileInfoPresenterImpl) presenter).eventBus.post(202, null);
        });
        subscriptionTypeTextView = rootView.findViewById(R.id.fragment_profile_info_subscription_type_text_view);
        gettingSubscriptionLayout = rootView.findViewById(R.id.fragment_profile_info_getting_subscription_layout);
        // Posts key 216 with payload 1; the history presenter posts the same key with 0.
        gettingSubscriptionLayout.setOnClickListener(view -> {
            ((ProfileInfoPresenterImpl) presenter).eventBus.post(216, 1);
        });
        manageSubscriptionLayout = rootView.findViewById(R.id.fragment_profile_info_manage_subscription_layout);
        // Opens a fixed address through an ACTION_VIEW intent and leaves the choice of app to the
        // system.
        manageSubscriptionLayout.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions"));
            startActivity(intent);
        });

        userEventsLayout = rootView.findViewById(R.id.fragment_profile_info_user_events_layout);
        // Clicks before the profile has loaded are dropped, because user is set only when
        // getUserInfo returns; after that, key 220 carries the loaded UserDetails.
        userEventsLayout.setOnClickListener(view -> {
            UserDetails userDetails = ((ProfileInfoPresenterImpl) presenter).user;
            if (userDetails != null) {
                ((ProfileInfoPresenterImpl) presenter).eventBus.post(220, userDetails);
            }
        });

        userHistoryLayout = rootView.findViewById(R.id.fragment_profile_info_user_history_layout);
        userHistoryLayout.setOnClickListener(view -> {
            // The history row shows a long not-available toast instead of navigating anywhere.
            CommonUtils.showToast(
                    this,
                    R.string.feature_is_not_available,
                    App.instance,
                    Toast.LENGTH_LONG);
        });

        mapVisibleSettingsLayout = rootView.findViewById(R.id.fragment_profile_info_map_visible_settings_layout);
        // Same guard as the events row: key 218 is posted only once a user is loaded.
        mapVisibleSettingsLayout.setOnClickListener(view -> {
            UserDetails userDetails = ((ProfileInfoPresenterImpl) presenter).user;
            if (userDetails != null) {
                ((ProfileInfoPresenterImpl) presenter).eventBus.post(218, userDetails);
            }
        });

        supportLayout = rootView.findViewById(R.id.fragment_profile_info_support_layout);
        supportLayout.setOnClickListener(view -> {
            Context context = getContext();
            ProfileInfoPresenterImpl presenterImpl = (ProfileInfoPresenterImpl) presenter;
            // A mail is sent only when a loaded user has a userId; otherwise the click does nothing.
            UserDetails userDetails = presenterImpl.user;
            if (userDetails != null && userDetails.resultId != null) {
                // The mail body is filled with the user's resultId, a literal version string, the
                // OS release, the device model and the locale country, in that order, so the
                // placeholders in app_issue_mail_text must follow this order.
                AppUtils.sendEmail(context,
                        context.getString(R.string.support_email),
                        context.getString(R.string.app_issue_mail_subject),
                        context.getString(R.string.app_issue_mail_text, presenterImpl.user.resultId, "1.1.4",
                                Build.VERSION.RELEASE, Build.MODEL,
                                context.getResources().getConfiguration().locale.getCountry()));
            }
        });

        faqLayout = rootView.findViewById(R.id.fragment_profile_info_faq_layout);
        faqLayout.setOnClickListener(view -> {
            // The FAQ address comes from a string resource, so it can differ per resource
            // configuration.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.fragment_profile_info_faq_link)));
            startActivity(intent);
        });
        logoutLayout = rootView.findViewById(R.id.fragment_profile_info_logout_layout);
        // Logout runs only after the user confirms with yes; the no button's empty listener just
        // lets the dialog close.
        logoutLayout.setOnClickListener(view -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle(R.string.fragment_profile_info_logout);
            dialog.setMessage(R.string.fragment_profile_info_logout_confirmation);
            dialog.setPositiveButton(R.string.yes, (dialogInterface, i) -> ((ProfileInfoPresenterImpl) presenter).logout());
            dialog.setNegativeButton(R.string.no, (dialogInterface, i) -> {
            });
            dialog.setIcon(R.drawable.ic_warning);
            dialog.show();

        });

        // Created after the listeners are set; onResume() and onPause() then drive onEnter and onLeave on it.
        presenter = new ProfileInfoPresenterImpl(this);
        return rootView;
    }

    @Override
    public void accept(ProfileInfoPresenter presenter) {
        // The presenter's onEnter calls this with itself, so the field points at the presenter
        // that is driving the screen.
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume runs onEnter, which requests the profile again, so returning to the screen
        // refreshes it.
        presenter.onEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onLeave unregisters the presenter from the event bus.
        presenter.onLeave();
    }

    /**
     * Called by the presenter after it stores the result as its user. Loads the avatar as a bitmap
     * with Glide, showing a stub drawable until it arrives, then sets the name and styles the
     * subscription label from getPremiumLevel.
     */
    public void showProfile(UserDetails userDetails) {
        RequestBuilder<Bitmap> builder = Glide
                .with(this)
                .asBitmap()
                .apply(new RequestOptions().placeholder(R.drawable.ic_place_image_stub));

        builder.load(userDetails.photoUrl);
        builder.into(avatarImageView);
        userNameTextView.setText(userDetails.getName());

        int subscriptionType = userDetails.getPremiumLevel();
        // The premium level doubles as the index into the subscription_type array, so level 3
        // shows the fourth entry.
        String subscription = getResources().getStringArray(R.array.subscription_type)[subscriptionType];
        subscriptionTypeTextView.setText(subscription);
        // Levels 0, 1, 2 and 4 get white text on a gray border, level 3 gets gray500 text on cyan,
        // and level 5 gets white on green; any other level hides the label. Example: level 5 shows
        // array entry 5 with the green border.
        switch (subscriptionType) {
            case 0:
                CommonUtils.setTextColor(this, R.color.white, subscriptionTypeTextView);
                subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                break;
            case 1:
                CommonUtils.setTextColor(this, R.color.white, subscriptionTypeTextView);
                subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                break;
            case 2:
                CommonUtils.setTextColor(this, R.color.white, subscriptionTypeTextView);
                subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                break;
            case 3:
                CommonUtils.setTextColor(this, R.color.gray500, subscriptionTypeTextView);
                subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_cyan_border_1dp_background);
                break;
            case 4:
                CommonUtils.setTextColor(this, R.color.white, subscriptionTypeTextView);
                subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_gray_border_1dp_background);
                break;
            case 5:
                CommonUtils.setTextColor(this, R.color.white, subscriptionTypeTextView);
                subscriptionTypeTextView.setBackgroundResource(R.drawable.rounded_green_border_1dp_background);
                break;
            default:
                subscriptionTypeTextView.setVisibility(View.GONE);
        }

        // Only level 0 shows the getting-subscription row; the manage row is hidden in both
        // branches.
        if (userDetails.getPremiumLevel() == 0) {
            gettingSubscriptionLayout.setVisibility(View.VISIBLE);
            manageSubscriptionLayout.setVisibility(View.GONE);
        } else {
            gettingSubscriptionLayout.setVisibility(View.GONE);
            manageSubscriptionLayout.setVisibility(View.GONE);
        }
    }
}
