package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import b.k.a.d_2;

import com.eldevan.map.R;
import com.hsalf.smilerating.SmileRating;

import app.model.FeedItem;

@SuppressWarnings("ConstantConditions")
public class RatingDialog extends d_2 {

    public static final String TAG = RatingDialog.class.getName();
    public View rootView;
    public TextView titleView, messageView;
    public Button okButton, cancelButton;
    public SmileRating ratingView;

    public RatingListener listener;
    public FeedItem info;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        a(1, R.style.DialogStyle);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_info, container, false);
        titleView = rootView.findViewById(R.id.dialog_info_title_text_view);
        messageView = rootView.findViewById(R.id.dialog_info_message_text_view);
        okButton = rootView.findViewById(R.id.dialog_info_ok_button);
        cancelButton = rootView.findViewById(R.id.dialog_info_cancel_button);
        ratingView = rootView.findViewById(R.id.dialog_info_rating_view);
        ratingView.a(0, a(R.string.dialog_info_rating_terrible_label));
        ratingView.a(1, a(R.string.dialog_info_rating_bad_label));
        ratingView.a(2, a(R.string.dialog_info_rating_okay_label));
        ratingView.a(3, a(R.string.dialog_info_rating_good_label));
        ratingView.a(4, a(R.string.dialog_info_rating_great_label));
        if (info != null && info.getType() != null) {
            titleView.setText(info.userName);
            messageView.setText(info.body);
            // the feed item type decides which buttons the dialog shows
            switch (info.getType()) {
                case "1":
                    e(true);
                    okButton.setText(R.string.dialog_info_rate_it_label);
                    cancelButton.setText(R.string.dialog_info_no_thanks_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    okButton.setOnClickListener(view -> {
                        d(false);
                        listener.onRate(info.link);
                    });
                    cancelButton.setOnClickListener(view -> listener.onNoThanks());
                    break;

                case "2":
                    e(true);
                    okButton.setText(R.string.dialog_info_rate_it_label);
                    cancelButton.setText(R.string.dialog_info_no_thanks_label);

                    ratingView.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    okButton.setOnClickListener(view -> {
                        d(false);
                        listener.onRateWithRating(info.link, ratingView.getRating());
                    });
                    cancelButton.setOnClickListener(view -> listener.onNoThanks());
                    break;

                case "6":
                    e(false);
                    okButton.setText(R.string.dialog_info_get_it_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    okButton.setOnClickListener(view -> {
                        e(true);
                        d(false);
                        listener.onGotIt();
                    });
                    break;

                case "7":
                    e(false);
                    okButton.setText(R.string.dialog_info_get_it_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    okButton.setOnClickListener(view -> {
                        e(true);
                        d(false);
                        listener.onDismissGotIt();
                    });
                    break;

                case "8":
                    e(false);
                    okButton.setText(R.string.dialog_info_ok_label);

                    ratingView.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    okButton.setOnClickListener(view -> listener.onOk(info.link));
                    break;

                default:
                    d(false);
                    break;
            }
        } else {
            d(false);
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
