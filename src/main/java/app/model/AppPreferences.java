/*
 * Static helpers over the app's default SharedPreferences, reached through App.instance, that keep
 * the profile id and name, the FCM token, a message count, and the last location with its time.
 * Strings go through putString and getString. A double is stored as its long bit pattern by
 * putDouble and turned back into a double in getLastLocation. Every write ends with apply(), which
 * commits in the background without blocking the caller.
 */
package app.model;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.eldevan.map.App;
import com.google.android.gms.maps.model.LatLng;

public class AppPreferences {
    /**
     * Stores the response's id field as the count text; saveProfileId below does the same under
     * the profileId key.
     */
    public static void saveLastMessageCount(ApiResponse response) {
        putString("lastMessageCount", response.resultId);
    }

    public static void saveProfileId(ApiResponse response) {
        putString("profileId", response.resultId);
    }

    public static LatLng getLastLocation() {
        // Long.MAX_VALUE (as a double) marks a coordinate that was never stored
        Long latitude = Double.doubleToLongBits(Long.MAX_VALUE);
        latitude = PreferenceManager.getDefaultSharedPreferences(App.instance).getLong("lastLatitude", latitude);
        Long longitude = Double.doubleToLongBits(Long.MAX_VALUE);
        longitude = PreferenceManager.getDefaultSharedPreferences(App.instance).getLong("lastLongitude", longitude);
        // Returns null when either coordinate still equals the sentinel, so a location with only
        // one coordinate stored counts as no location.
        if (Double.longBitsToDouble(latitude) == Long.MAX_VALUE || Double.longBitsToDouble(longitude) == Long.MAX_VALUE) return null;
        return new LatLng(Double.longBitsToDouble(latitude), Double.longBitsToDouble(longitude));
    }

    public static String getProfileId() {
        return getString("profileId", null);
    }

    public static String getProfileName() {
        return getString("profileName", null);
    }

    /**
     * Passing null to putString removes the key, so getProfileId afterwards returns its null
     * default.
     */
    public static void clearProfileId() {
        putString("profileId", null);
    }

    public static String getFcmToken() {
        return getString("fcm_token", null);
    }

    public static void putString(String key, String value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.instance);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setFcmToken(String token) {
        putString("fcm_token", token);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.instance);
        return preference.getString(key, defValue);
    }

    public static void putDouble(String key, double value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.instance);
        SharedPreferences.Editor editor = preference.edit();
        // Raw bits round-trip exactly, so longBitsToDouble in getLastLocation gives back the same
        // double that was saved.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    public static void setProfileName(String name) {
        putString("profileName", name);
    }

    public static long getLastLocationTime() {
        long nowTime = System.currentTimeMillis();
        // When no time was ever stored, this returns the current time, so callers cannot tell
        // "never" from "just now".
        nowTime = PreferenceManager.getDefaultSharedPreferences(App.instance).getLong("lastLocationTime", nowTime);
        return nowTime;
    }

    public static void setLastLocationTime(long timestamp) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.instance);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("lastLocationTime", timestamp);
        editor.apply();
    }

    public static void saveLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        putDouble("lastLatitude", latitude);
        putDouble("lastLongitude", longitude);
    }

}
