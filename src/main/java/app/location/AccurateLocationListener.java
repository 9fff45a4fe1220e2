/*
 * Collects location fixes into LocationService's shared list. Once the list holds four or more, it
 * stops its own updates and picks the fix with the smallest accuracy radius. It then stores that
 * fix in preferences and sends it through LocationService.pushLocation.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.eldevan.map.util.AppLog;
import app.model.AppPreferences;

import com.eldevan.map.service.LocationService;

public class AccurateLocationListener implements LocationListener {

    public final LocationService service;

    public AccurateLocationListener(LocationService locationService) {
        service = locationService;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationService.locations.add(location);
        // With fewer than four stored fixes the call only appends. At four or more, every later
        // call repeats the selection over the whole list.
        if (LocationService.locations.size() >= 4) {
            // Stop listening once enough fixes are collected
            LocationManager locationManager = LocationService.locationManager;
            // The manager is a static field of LocationService and may be null; updates are then
            // not removed, but selection still proceeds.
            if (locationManager != null) {
                //noinspection MissingPermission
                locationManager.removeUpdates(this);
            }
            // Pick the location with the smallest accuracy radius
            Location bestLocation = LocationService.locations.get(0);
            for (Location loc : LocationService.locations) {
                // The strict comparison keeps the first of equal values. For example, accuracies
                // 12, 5, 5, 8 pick the first 5.
                if (bestLocation.getAccuracy() > loc.getAccuracy()) {
                    bestLocation = loc;
                }
            }
            // Save and send the chosen location
            AppPreferences.saveLocation(bestLocation);
            // The chosen fix's own timestamp, not the current time, is recorded as the last
            // location time.
            AppPreferences.setLastLocationTime(bestLocation.getTime());
            // pushLocation takes longitude before latitude, so the argument order here matters.
            LocationService.pushLocation(service,
                    bestLocation.getTime(),
                    bestLocation.getLongitude(),
                    bestLocation.getLatitude());
            AppLog.log(LocationService.TAG, "Success. Send location = " + bestLocation.toString());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
