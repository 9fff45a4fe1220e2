/*
 * Builds the body for social sign-in from either a Facebook SocialProfile or a VK user plus its
 * access token, written by Gson under the annotated names. Both constructors hash the network's
 * user id with a fixed salt into sign. They cut the gender text to its first character and turn it
 * into a letter. Each fills the id field for its own network and leaves the other network's fields
 * null. A null profile leaves the profile fields null, but the VK constructor still copies email
 * and token from a non-null token.
 */
package com.eldevan.map.data_api;

import android.text.TextUtils;

import app.model.SocialProfile;
import app.model.VkUser;
import app.util.AppUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vk.sdk.VKAccessToken;

import java.util.Date;

public class SocAuthUserInfo {
    /**
     * Copied from the profile's birthday; Gson turns it into text when the body is written.
     */
    @Expose
    @SerializedName("date")
    public Date date;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("fbId")
    public String fbId;
    /**
     * Spelled "gener" in both the field and the serialized key. It holds "f", "m", or the raw
     * first character of the profile's gender.
     */
    @Expose
    @SerializedName("gener")
    public String gener;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("picUrl")
    public String picUrl;
    /**
     * Hash of the network user id plus the salt; no other profile value enters it.
     */
    @Expose
    @SerializedName("sign")
    public String sign;
    @Expose
    @SerializedName("vkId")
    public String vkId;
    /**
     * Access token string, set only from a non-null VKAccessToken.
     */
    @Expose
    @SerializedName("vktoken")
    public String vktoken;
    /**
     * Set only by the VK constructor, from the profile's mobile phone, and it has no getter or
     * setter.
     */
    @Expose
    @SerializedName("phone")
    public String phone;

    public SocAuthUserInfo(SocialProfile facebookProfile) {
        String genderCode;
        if (facebookProfile != null) {
            this.sign = AppUtils.hash(facebookProfile.profileId + "YOUR_SIGN_SALT");
            this.name = facebookProfile.name;
            if (TextUtils.isEmpty(facebookProfile.gender)) {
                genderCode = "";
            } else {
                // Only the first character is kept, so "female" yields "f" through the default
                // branch, while "1" becomes "f" through the first case.
                genderCode = facebookProfile.gender.substring(0, 1);
            }
            // "1" maps to female, "2" to male, anything else is kept as is
            switch (genderCode) {
                case "1":
                    this.gener = "f";
                    break;
                case "2":
                    this.gener = "m";
                    break;
                default:
                    this.gener = genderCode;
                    break;
            }
            this.date = facebookProfile.birthday;
            // The picture URL is built from the profile id on the Graph API picture endpoint,
            // asking for the large size.
            this.picUrl = "https://graph.facebook.com/" + facebookProfile.profileId + "/picture?type=large";
            this.fbId = facebookProfile.profileId;
            this.email = facebookProfile.email;
        }
    }

    public SocAuthUserInfo(VkUser vkProfile, VKAccessToken authData) {
        String genderCode;
        if (vkProfile != null) {
            this.sign = AppUtils.hash(vkProfile.userId + "YOUR_SIGN_SALT");
            // First and last name are joined with one space; a null part shows up as the text
            // "null".
            this.name = vkProfile.firstName + " " + vkProfile.lastName;
            if (TextUtils.isEmpty(vkProfile.sex)) {
                genderCode = "";
            } else {
                // Same first-character rule as the Facebook constructor, applied to the VK sex
                // field.
                genderCode = vkProfile.sex.substring(0, 1);
            }
            // "1" maps to female, "2" to male, anything else is kept as is
            switch (genderCode) {
                case "1":
                    this.gener = "f";
                    break;
                case "2":
                    this.gener = "m";
                    break;
                default:
                    this.gener = genderCode;
                    break;
            }
            this.date = vkProfile.birthDate;
            this.picUrl = vkProfile.photoUrl;
            this.vkId = vkProfile.userId;
            this.phone = vkProfile.mobilePhone;
        }
        // Checked apart from the profile, so email and token are set whenever the token object
        // exists, even when vkProfile is null.
        if (authData != null) {
            this.email = authData.email;
            this.vktoken = authData.accessToken;
        }
    }

    public Date getDate() {
        return this.date;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFbId() {
        return this.fbId;
    }

    public String getGener() {
        return this.gener;
    }

    public String getName() {
        return this.name;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getSign() {
        return this.sign;
    }

    public String getVkId() {
        return this.vkId;
    }

    public String getVktoken() {
        return this.vktoken;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setGener(String gener) {
        this.gener = gener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVkId(String vkId) {
        this.vkId = vkId;
    }

    public void setVktoken(String vktoken) {
        this.vktoken = vktoken;
    }
}
