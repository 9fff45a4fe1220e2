/*
 * Gson-mapped user record with snake_case keys: id, first and last name, a photo URL from
 * photo_400_orig, sex as text, mobile phone, and bdate read as a Date.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class VkUser {

    @SerializedName("id")
    @Expose
    public String userId;

    @SerializedName("last_name")
    @Expose
    public String lastName;

    @SerializedName("first_name")
    @Expose
    public String firstName;

    @SerializedName("photo_400_orig")
    @Expose
    public String photoUrl;

    @SerializedName("sex")
    @Expose
    public String sex;

    @SerializedName("bdate")
    @Expose
    public Date birthDate;

    @SerializedName("mobile_phone")
    @Expose
    public String mobilePhone;

}
