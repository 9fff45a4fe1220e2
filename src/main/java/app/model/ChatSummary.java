/*
 * Gson-mapped chat list row: a user's id and name, the last message, a picture URL from picUrl,
 * the new-message count kept as text, and the last message time as a Date.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ChatSummary {

    @SerializedName("userid")
    @Expose
    public String userId;

    @SerializedName("username")
    @Expose
    public String userName;

    @SerializedName("lastmessage")
    @Expose
    public String lastMessage;

    @SerializedName("picUrl")
    @Expose
    public String imageUrl;

    @SerializedName("newCount")
    @Expose
    public String newCount;

    @SerializedName("lasttime")
    @Expose
    public Date lastTime;

}
