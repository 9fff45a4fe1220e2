/*
 * Gson-mapped social profile: name, id, email, gender, and a birthday read directly into a Date.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SocialProfile {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("id")
    @Expose
    public String profileId;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("gender")
    @Expose
    public String gender;

    @SerializedName("birthday")
    @Expose
    public Date birthday;

}
