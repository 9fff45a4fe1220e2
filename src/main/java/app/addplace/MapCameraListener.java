package app.addplace;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Redraws the radius circle when the marker reports a new position.
 */
public class MapCameraListener implements GoogleMap.OnMarkerDragListener {
    public final AddPlaceFragment fragment;

    public MapCameraListener(AddPlaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkerDrag(Marker lastPressedPosition) {
        fragment.marker = lastPressedPosition;
        fragment.drawCircle();
    }

    @Override
    public void onMarkerDragEnd(Marker lastPressedPosition) {
        fragment.marker = lastPressedPosition;
        fragment.drawCircle();
    }

    @Override
    public void onMarkerDragStart(Marker lastPressedPosition) {

    }

}
