/*
 * Shows one feed item as an info dialog whose buttons depend on the item's type string. Types "1"
 * and "2" ask for a rating, "2" also showing smiley faces. Types "6" and "7" are non-cancelable
 * "got it" notices. Type "8" is a non-cancelable OK that leaves the dialog open. An unknown type
 * or a missing item dismisses the dialog at once. Each choice is reported to the `RatingListener`.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldevan.map.R;
import com.hsalf.smilerating.SmileRating;

import app.model.FeedItem;

@SuppressWarnings("ConstantConditions")
public class RatingDialog extends DialogFragment {

    public static final String TAG = RatingDialog.class.getName();
    public View rootView;
    public TextView titleView, messageView;
    public Button okButton, cancelButton;
    public SmileRating ratingView;

    public RatingListener listener;
    /**
     * Must be set before the view is created, since its type is read once in `onCreateView`.
     */
    public FeedItem info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_info, container, false);
        titleView = rootView.findViewById(R.id.dialog_info_title_text_view);
        messageView = rootView.findViewById(R.id.dialog_info_message_text_view);
        okButton = rootView.findViewById(R.id.dialog_info_ok_button);
        cancelButton = rootView.findViewById(R.id.dialog_info_cancel_button);
        ratingView = rootView.findViewById(R.id.dialog_info_rating_view);
        // The labels cover the five smile indices 0 to 4, from terrible to great.
        ratingView.setNameForSmile(0, getString(R.string.dialog_info_rating_terrible_label));
        ratingView.setNameForSmile(1, getString(R.string.dialog_info_rating_bad_label));
        ratingView.setNameForSmile(2, getString(R.string.dialog_info_rating_okay_label));
        ratingView.setNameForSmile(3, getString(R.string.dialog_info_rating_good_label));
        ratingView.setNameForSmile(4, getString(R.string.dialog_info_rating_great_label));
        // A null item or a null type dismisses the dialog and still returns the inflated view.
        if (info != null && info.getType() != null) {
            titleView.setText(info.userName);
            messageView.setText(info.body);
            // the feed item type decides which buttons the dialog shows
            switch (info.getType()) {
                case "1":
                    setCancelable(true);
                    okButton.setText(R.string.dialog_info_rate_it_label);
                    cancelButton.setText(R.string.dialog_info_no_thanks_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    // Dismisses before reporting `info.link` to the listener.
                    okButton.setOnClickListener(view -> {
                        dismiss();
                        listener.onRate(info.link);
                    });
                    // "No thanks" does not dismiss here, so closing is left to the listener.
                    cancelButton.setOnClickListener(view -> listener.onNoThanks());
                    break;

                case "2":
                    setCancelable(true);
                    okButton.setText(R.string.dialog_info_rate_it_label);
                    cancelButton.setText(R.string.dialog_info_no_thanks_label);

                    ratingView.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    okButton.setOnClickListener(view -> {
                        dismiss();
                        // The rating is read when OK is tapped, so it reflects the face selected
                        // at that moment.
                        listener.onRateWithRating(info.link, ratingView.getRating());
                    });
                    cancelButton.setOnClickListener(view -> listener.onNoThanks());
                    break;

                case "6":
                    // Turning off cancel stops back and outside taps, so the OK button is the only
                    // way out.
                    setCancelable(false);
                    okButton.setText(R.string.dialog_info_get_it_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    okButton.setOnClickListener(view -> {
                        // Cancelable is restored before the dialog is dismissed and the listener
                        // is told.
                        setCancelable(true);
                        dismiss();
                        listener.onGotIt();
                    });
                    break;

                case "7":
                    setCancelable(false);
                    okButton.setText(R.string.dialog_info_get_it_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    okButton.setOnClickListener(view -> {
                        setCancelable(true);
                        dismiss();
                        // Behaves the same as type "6" but reports `onDismissGotIt` instead of
                        // `onGotIt`.
                        listener.onDismissGotIt();
                    });
                    break;

                case "8":
                    setCancelable(false);
                    okButton.setText(R.string.dialog_info_ok_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    // OK here neither dismisses nor re-enables cancel, so the dialog stays until
                    // the listener closes it.
                    okButton.setOnClickListener(view -> listener.onOk(info.link));
                    break;

                default:
                    // Any type other than 1, 2, 6, 7 and 8 closes the dialog without calling the
                    // listener.
                    dismiss();
                    break;
            }
        } else {
            dismiss();
        }
        return rootView;
    }

    public interface RatingListener {
        void onOk(String link);
        void onRateWithRating(String link, int rating);
        void onRate(String link);
        void onNoThanks();
        void onGotIt();
        void onDismissGotIt();
    }

}
