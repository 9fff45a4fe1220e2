/*
 * Feed entry read by Gson: a type text, the user's id and name, a body, and a link from "href", on
 * top of ApiResponse's fields.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedItem extends ApiResponse {

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("userid")
    @Expose
    public String userId;

    @SerializedName("name")
    @Expose
    public String userName;

    @SerializedName("body")
    @Expose
    public String body;

    @SerializedName("href")
    @Expose
    public String link;

    public String getType() {
        return type;
    }

}
