/*
 * Map point read by Gson and handed to the map clustering library as a ClusterItem; latitude comes
 * from key "X" and longitude from "Y".
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Date;

public class MapMarker extends ApiResponse implements ClusterItem {

    @SerializedName("X")
    @Expose
    public Double latitude;

    @SerializedName("Y")
    @Expose
    public Double longitude;

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("timestamp")
    @Expose
    public Date timestamp;

    @SerializedName("picUrl")
    @Expose
    public String imageUrl;

    @Override
    public LatLng getPosition() {
        // A missing coordinate becomes 0 and is written back to the field, so a marker with no
        // position sits at 0,0.
        if (latitude == null) latitude = 0D;
        if (longitude == null) longitude = 0D;
        return new LatLng(latitude, longitude);
    }

}
