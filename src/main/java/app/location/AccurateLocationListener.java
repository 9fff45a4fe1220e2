package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.eldevan.map.util.AppLog;
import app.model.AppPreferences;

import com.eldevan.map.service.LocationService;

/**
 * Adds each fix to the static LocationService.locations list. Once it holds four or more fixes, it
 * stops updates and sends one of them.
 */
public class AccurateLocationListener implements LocationListener {

    public final LocationService service;

    public AccurateLocationListener(LocationService locationService) {
        service = locationService;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationService.locations.add(location);
        // Nothing here empties the list, so every callback with four or more stored fixes repeats
        // the selection.
        if (LocationService.locations.size() >= 4) {
            // Stop listening once enough fixes are collected
            LocationManager locationManager = LocationService.locationManager;
            if (locationManager != null) {
                //noinspection MissingPermission
                locationManager.removeUpdates(this);
            }
            // Pick the location with the smallest accuracy radius
            Location betterLocation = LocationService.locations.get(0);
            for (Location loc : LocationService.locations) {
                // The strict comparison keeps the first of equal values. For example, accuracies
                // 12, 5, 5, 8 pick the first 5.
                if (betterLocation.getAccuracy() > loc.getAccuracy()) {
                    betterLocation = loc;
                }
            }
            // Save and send the chosen location
            AppPreferences.saveLocation(betterLocation);
            AppPreferences.setLastLocationTime(betterLocation.getTime());
            // Arguments go as time, then longitude, then latitude.
            LocationService.pushLocation(service,
                    betterLocation.getTime(),
                    betterLocation.getLongitude(),
                    betterLocation.getLatitude());
            AppLog.log(LocationService.TAG, "Success. Send location = " + betterLocation.toString());
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
