/*
 * Gson body item pairing one friend's id with a show flag of 0 or 1.
 */
package com.eldevan.map.data_api;

import app.model.UserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendVisibility {

    @Expose
    @SerializedName("Id")
    public String id;
    @Expose
    @SerializedName("show")
    public int show;

    public FriendVisibility(UserDetails friend) {
        this.id = friend.resultId;
        // The friend's visible boolean becomes 1 for true and 0 for false.
        this.show = friend.visible ? 1 : 0;
    }

    public FriendVisibility(String id, int show) {
        this.id = id;
        this.show = show;
    }
}
