package app.editplace;

import c.k.a.b.i.b.f_2;
import c.k.a.b.i.b_2;

/**
 * Methods d and e both store the marker they receive and redraw the circle around it; c does
 * nothing.
 */
public class MarkerDragListener implements b_2.g_2
{
	public final EditPlaceFragment fragment;
	
	
	public MarkerDragListener(EditPlaceFragment fragment)
	{
		
		this.fragment = fragment;
	}
	
	
	@Override
	public void d(f_2 marker)
	{
		fragment.setMarker(marker);
		fragment.redrawCircle();
	}
	
	
	@Override
	public void e(f_2 marker)
	{
		fragment.setMarker(marker);
		fragment.redrawCircle();
	}
	
	
	@Override
	public void c(f_2 marker)
	{
	
	}
}
