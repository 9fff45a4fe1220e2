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
import app.map.MapPresenterImpl;
import app.util.ImageUtils;

import c.k.a.c.e.i_2;
import c.k.c.d.c_2;

import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;

@SuppressWarnings("ConstantConditions")
public class MapLongClickDialog extends i_2 {

    public final static String TAG = MapLongClickDialog.class.getName();

    public View rootView;
    public ConstraintLayout addEventLayout;
    public ConstraintLayout sharePointLayout;

    public MapLongClickListener listener;

    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_actions_with_map_long_click, container, false);

        addEventLayout = rootView.findViewById(R.id.dialog_actions_with_map_long_click_add_event_layout);
        c_2.a(addEventLayout).subscribe((onNext) -> {
            AddPlaceListener callback = (AddPlaceListener) listener;
            callback.dialog.d(false);
            MapPresenter presenter = MapFragment.getPresenter(callback.fragment);
            LatLng position = callback.position;
            ((MapPresenterImpl) presenter).addEvent(position);
        });

        sharePointLayout = rootView.findViewById(R.id.dialog_actions_with_map_long_click_share_map_point_layout);
        c_2.a(sharePointLayout).subscribe((onNext) -> {
            AddPlaceListener callback = (AddPlaceListener) listener;
            callback.dialog.d(false);
            // decimal commas from the default locale are turned into points
            String link = String.format("http://share.example/showpoint.aspx?id=%s&name=%s&x=%f&y=%f&text=%s",
                    AppPreferences.getUserId(), URLEncoder.encode(AppPreferences.getUserName()),
                    Double.valueOf(callback.position.latitude), Double.valueOf(callback.position.longitude), "hello")
                    .replace(",", ".");
            String text = callback.fragment.a(R.string.share_map_point, new Object[]{link});
            ImageUtils.shareText(callback.fragment.i(), text);
        });
        return rootView;
    }

    public interface MapLongClickListener {
    }

}
