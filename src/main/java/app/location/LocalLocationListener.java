/*
 * Handles location updates for the local service. Each fix is saved to preferences and posted on
 * the event bus under type 403, and some fixes also trigger an immediate tracking run.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import app.model.AppPreferences;
import app.events.RxEventBus;

import com.eldevan.map.service.LocalLocationService;

import java.util.Date;

public class LocalLocationListener implements LocationListener {

    /**
     * The service argument is not kept.
     */
    public LocalLocationListener(LocalLocationService locationService) {

    }

    @Override
    public void onLocationChanged(final Location location) {
        Log.d("LOC12", "Local service: updated = " + location.getLatitude() + " / " + location.getLongitude());

        AppPreferences.saveLocation(location);
        RxEventBus.getInstance().post(403, location);
        // Date.getSeconds reads the seconds field of the fix time in the default time zone. Only a
        // fix stamped at second 1 of a minute, such as 12:30:01, schedules a start-now run.
        if (new Date(location.getTime()).getSeconds() == 1){
            TrackingScheduler.scheduleStartNow();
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
