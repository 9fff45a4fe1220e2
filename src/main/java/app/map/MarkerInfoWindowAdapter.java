/*
 * Builds info-window bodies for clustered map markers, finding each marker's item through the
 * MarkerRenderer shared with MapFragment. getInfoWindow returns null, so the map keeps its default
 * frame and asks getInfoContents for what goes inside it. A UserDetails item shows a name, plus a
 * last-update line and a click hint for friends. A MapMarker event shows its name and a date. Any
 * other item gives a null view, which leaves the map's default contents.
 */
package app.map;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.model.MapMarker;
import app.model.UserDetails;
import app.map.markers.MarkerRenderer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

import com.eldevan.map.App;
import com.eldevan.map.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public MarkerRenderer renderer;

    public MarkerInfoWindowAdapter(MarkerRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // themed context for the info window layouts
        ContextThemeWrapper wrapper = new ContextThemeWrapper(App.instance, R.style.MapInfoWindowTheme);

        LayoutInflater inflater = LayoutInflater.from(wrapper);

        View view = null;
        ClusterItem item = renderer.getClusterItem(marker);
        if (item instanceof UserDetails) {
            view = inflater.inflate(R.layout.item_map_info_window_user, null);
            TextView nameTextView = view.findViewById(R.id.item_user_name_text_view);
            TextView lastUpdateTextView = view.findViewById(R.id.item_user_last_update_text_view);
            TextView clickToUpdateTextView = view.findViewById(R.id.item_user_click_to_update_text_view);

            UserDetails user = (UserDetails) item;
            nameTextView.setText(user.getName());
            // The last-update text and the click hint appear only for friends, matching
            // onInfoWindowClick, which acts only on friend markers.
            if (user.isFriend()) {
                lastUpdateTextView.setVisibility(View.VISIBLE);
                clickToUpdateTextView.setVisibility(View.VISIBLE);
                lastUpdateTextView.setText(view.getContext().getString(R.string.item_map_info_window_user_updated_time, user.getRelativeLastTime()));
            } else {
                lastUpdateTextView.setVisibility(View.GONE);
                clickToUpdateTextView.setVisibility(View.GONE);
            }
        } else if (item instanceof MapMarker) {
            view = inflater.inflate(R.layout.item_map_info_window_event, null);
            TextView nameTextView = view.findViewById(R.id.item_event_name_text_view);
            TextView dateTextView = view.findViewById(R.id.item_event_date_text_view);

            MapMarker event = (MapMarker) item;
            nameTextView.setText(event.name);
            // Stays empty when the event has no timestamp, which clears the date view.
            CharSequence dateString = "";
            if (event.timestamp != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(event.timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd.MM.yyyy");
                if (event.timestamp != null) {
                    long time = event.timestamp.getTime();
                    long currentTime = System.currentTimeMillis();
                    // A future time is shown as a relative span measured in seconds and up, with
                    // abbreviated units and numeric dates. A past or present time is shown as an
                    // absolute value in the "HH:mm dd.MM.yyyy" pattern.
                    if (time > currentTime) {
                        dateString = DateUtils.getRelativeTimeSpanString(time, currentTime, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NUMERIC_DATE);
                    } else {
                        dateString = sdf.format(calendar.getTime());
                    }
                }
            }
            dateTextView.setText(dateString);
        }

        return view;
    }
}
