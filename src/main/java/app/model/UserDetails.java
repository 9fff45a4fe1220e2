/*
 * User record read by Gson that the map clustering library can also use as a ClusterItem. Helper
 * methods decode its text-coded fields: the friend code into FriendshipState, the premium text
 * into an int level, and the last-seen time into a relative phrase. getName and getStatus return
 * "" instead of null, and getPosition replaces a missing coordinate with 0.
 */
package app.model;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class UserDetails extends ApiResponse implements ClusterItem {

    public enum FriendshipState {
        FRIEND, NOT_FRIEND, OUT_REQUEST, IN_REQUEST
    }

    public static class UserNameComparator implements Comparator {

        @Override
        public int compare(Object o, Object o1) {

            UserDetails r1 = (UserDetails) o;
            UserDetails r2 = (UserDetails) o1;

            // Compares through getName, so a null name counts as "" and sorts first instead of
            // throwing.
            return r1.getName().compareTo(r2.getName());

        }

    }

    @SerializedName("VisFl")
    @Expose
    public String visibilityFlag;

    @SerializedName("X")
    @Expose
    public Double latitude;

    @SerializedName("Y")
    @Expose
    public Double longitude;

    @SerializedName("PhNumber")
    @Expose
    public String phoneNumber;

    @SerializedName("Email")
    @Expose
    public String email;

    @SerializedName("picUrl")
    @Expose
    public String photoUrl;

    @SerializedName("Desc")
    @Expose
    public String description;

    @SerializedName("pass")
    @Expose
    public String password;

    @SerializedName("bat")
    @Expose
    public String battery;

    @SerializedName("Name")
    @Expose
    public String name;

    /**
     * This is a primitive boolean, so it reads false when the "show" key is absent.
     */
    @SerializedName("show")
    @Expose
    public boolean visible;

    @SerializedName("Gener")
    @Expose
    public String gender;

    @SerializedName("DateOfBirth")
    @Expose
    public Date birthDate;

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("premium")
    @Expose
    public String premium;

    @SerializedName("LastTime")
    @Expose
    public Date lastTime;

    @SerializedName("friend")
    @Expose
    public String friendStatus;

    @SerializedName("blocked")
    @Expose
    public String blocked;

    public FriendshipState getFriendshipState() {
        if (friendStatus == null) return FriendshipState.NOT_FRIEND;
        // Codes map as "0" not friend, "1" outgoing request, "2" incoming request, "3" friend;
        // null or any other value counts as not friend.
        switch (friendStatus) {
            case "0":
                return FriendshipState.NOT_FRIEND;
            case "1":
                return FriendshipState.OUT_REQUEST;
            case "2":
                return FriendshipState.IN_REQUEST;
            case "3":
                return FriendshipState.FRIEND;
            default:
                return FriendshipState.NOT_FRIEND;
        }
    }

    // Reinterprets the stored last time as being in the UTC+4 zone
    public Date getLocalLastTime() {
        // The time is formatted in the device zone and the text is re-read as +0400. For example,
        // on a UTC device, 12:00 becomes "12:00:00 +0400", which parses to 08:00 UTC. A null
        // lastTime throws here, before the try block.
        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastTime) + " +0400";
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        Date date = new Date();
        // If parsing fails, the method falls back to the current time set above.
        try {
            date = format.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getPremiumLevel() {
        // A null value gives level 0; text such as "2" gives 2, and non-numeric text throws
        // NumberFormatException.
        return Integer.valueOf(premium == null ? "0" : premium);
    }

    public CharSequence getRelativeLastTime() {
        // This null check must come first, because getLocalLastTime cannot format a null time.
        if (lastTime == null) return null;
        // Minute resolution means anything under a minute shows as "0 minutes ago", and
        // FORMAT_SHOW_YEAR includes the year whenever an absolute date is shown.
        return DateUtils.getRelativeTimeSpanString(getLocalLastTime().getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_SHOW_YEAR);
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public Double getLatitude() {
        return latitude;
    }

    @Override
    public LatLng getPosition() {
        // Same zero fill as MapMarker: the fields are overwritten, so a null from getLatitude
        // becomes 0 after the first getPosition call.
        if (latitude == null) latitude = 0D;
        if (longitude == null) longitude = 0D;
        return new LatLng(latitude, longitude);
    }

    public Double getLongitude() {
        return longitude;
    }

    public boolean isFriend() {
        // True exactly when getFriendshipState would return FRIEND.
        return friendStatus != null && friendStatus.equals("3");
    }

}
