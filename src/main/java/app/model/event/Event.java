package app.model.event;

import app.model.ApiResponse;
import app.model.UserDetails;

import c.k.d.a.a_2;
import c.k.d.a.c_2;
import c.k.e.a.a.b_2;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Event extends ApiResponse implements b_2 {

    private final static String TAG = Event.class.getName();
    @c_2("dist") @a_2 public String distance;
    @c_2("X") @a_2 public String latitude;
    @c_2("Y") @a_2 public String longitude;
    @c_2("Desc") @a_2 public String description;
    @c_2("picUrl") @a_2 public String pictureUrl;
    @c_2("StartDat") @a_2 public Date startDate;
    @c_2("Name") @a_2 public String name;
    @c_2("publc") @a_2 public String publicFlag;
    @c_2("followers") @a_2 public List<UserDetails> followers;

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
        if(latitude == null) {
            latitude = "0";
        }

        if(longitude == null) {
            longitude = "0";
        }

        return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
    }
}
