/*
 * Maps one event record from the JSON API, read through Gson field names, onto the map's marker
 * clustering. Fields are filled by deserialisation. `getPosition` gives the clusterer a coordinate
 * built from the string fields "X" and "Y". `parseStartDate` rebuilds the start time at a fixed
 * +0400 offset.
 */
package app.model.event;

import app.model.ApiResponse;
import app.model.UserDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Event extends ApiResponse implements ClusterItem {

    private final static String TAG = Event.class.getName();
    @SerializedName("dist") @Expose public String distance;
    @SerializedName("X") @Expose public String latitude;
    @SerializedName("Y") @Expose public String longitude;
    @SerializedName("Desc") @Expose public String description;
    @SerializedName("picUrl") @Expose public String pictureUrl;
    @SerializedName("StartDat") @Expose public Date startDate;
    @SerializedName("Name") @Expose public String name;
    @SerializedName("publc") @Expose public String publicFlag;
    @SerializedName("followers") @Expose public List<UserDetails> followers;

    /**
     * Prints `startDate` as local wall-clock text, appends the fixed offset "+0400" and parses the
     * result again, so the same clock reading is taken at +04:00. For example, local fields
     * 2020-05-01 10:00:00 become "2020-05-01 10:00:00 +0400", which is 06:00 UTC. If parsing
     * throws, the stack trace is printed and the current time from `new Date()` is returned.
     */
    public Date parseStartDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dtStart = sdf.format(startDate) + " +0400";
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        Date date = new Date();
        try {
            date = format.parse(dtStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public LatLng getPosition() {
        // A missing coordinate is written back into the field as "0", so a later read sees "0"
        // too. Text that is not numeric still makes `Double.valueOf` throw
        // `NumberFormatException`.
        if(latitude == null) {
            latitude = "0";
        }

        if(longitude == null) {
            longitude = "0";
        }

        return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
    }
}
