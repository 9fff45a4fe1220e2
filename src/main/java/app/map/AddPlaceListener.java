/*
 * Holds the fragment, the dialog and the long-pressed map position for one place dialog.
 * MapFragment.addPlaceDialog creates one for each long press and sets it as that dialog's
 * listener.
 */
package app.map;

import app.ui.dialog.MapLongClickDialog;

import com.google.android.gms.maps.model.LatLng;

public class AddPlaceListener implements MapLongClickDialog.MapLongClickListener {

    public final MapLongClickDialog dialog;
    public final LatLng latLngPosition;
    public final MapFragment fragment;

    public AddPlaceListener(MapFragment fragment, MapLongClickDialog dialog, LatLng latLng) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.latLngPosition = latLng;
    }
}
