package app.editplace;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * onMarkerDrag and onMarkerDragEnd both store the marker they receive and redraw the circle around
 * it; onMarkerDragStart does nothing.
 */
public class MarkerDragListener implements GoogleMap.OnMarkerDragListener
{
	public final EditPlaceFragment fragment;
	
	
	public MarkerDragListener(EditPlaceFragment fragment)
	{
		
		this.fragment = fragment;
	}
	
	
	@Override
	public void onMarkerDrag(Marker marker)
	{
		fragment.setMarker(marker);
		fragment.redrawCircle();
	}
	
	
	@Override
	public void onMarkerDragEnd(Marker marker)
	{
		fragment.setMarker(marker);
		fragment.redrawCircle();
	}
	
	
	@Override
	public void onMarkerDragStart(Marker marker)
	{
	
	}
}
