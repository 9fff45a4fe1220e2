/*
 * Bottom sheet shown after a long press on the map, with two actions. One hands the pressed
 * position to the map presenter to add an event. The other builds a share link for that point from
 * the user's profile and opens the system share. Both actions first close the sheet, through a
 * listener that must be an `AddPlaceListener` carrying the fragment, this dialog and the pressed
 * `latLngPosition`.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.AppPreferences;
import app.map.AddPlaceListener;
import app.map.MapFragment;
import app.map.MapPresenter;
import app.map.MapPresenterContract;
import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.R;

import java.net.URLEncoder;

@SuppressWarnings("ConstantConditions")
public class MapLongClickDialog extends BottomSheetDialogFragment {

    public final static String TAG = MapLongClickDialog.class.getName();

    public View rootView;
    public ConstraintLayout addEventLayout;
    public ConstraintLayout sharePointLayout;

    /**
     * Must be set before a tap and must be an `AddPlaceListener`, otherwise the casts in both
     * handlers fail.
     */
    public MapLongClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_actions_with_map_long_click, container, false);

        addEventLayout = rootView.findViewById(R.id.dialog_actions_with_map_long_click_add_event_layout);
        // The sheet is closed first, then the map fragment's presenter is fetched and told to post
        // the stored position.
        RxView.clicks(addEventLayout).subscribe((onNext) -> {
            AddPlaceListener callback = (AddPlaceListener) listener;
            callback.dialog.dismiss();
            MapPresenterContract presenter = MapFragment.getPresenter(callback.fragment);
            ((MapPresenter) presenter).postLocation(callback.latLngPosition);
        });

        sharePointLayout = rootView.findViewById(R.id.dialog_actions_with_map_long_click_share_map_point_layout);
        RxView.clicks(sharePointLayout).subscribe((onNext) -> {
            AddPlaceListener callback = (AddPlaceListener) listener;
            callback.dialog.dismiss();
            // decimal commas from the default locale are turned into points
            String link = String.format("http://share.example/showpoint.aspx?id=%s&name=%s&x=%f&y=%f&text=%s",
                    AppPreferences.getProfileId(), URLEncoder.encode(AppPreferences.getProfileName()),
                    Double.valueOf(callback.latLngPosition.latitude), Double.valueOf(callback.latLngPosition.longitude), "hello")
                    .replace(",", ".");
            // The link is placed into the `share_map_point` string and handed to the platform
            // share through `AppUtils.shareText`.
            String text = callback.fragment.getString(R.string.share_map_point, link);
            AppUtils.shareText(callback.fragment.getContext(), text);
        });
        return rootView;
    }

    public interface MapLongClickListener {
    }

}
