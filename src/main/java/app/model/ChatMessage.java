/*
 * Gson-mapped chat message: sender and recipient ids from userIdFrom and userIdTo, the body text,
 * a timestamp read as a Date, and the read flag kept as raw readFl text.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ChatMessage {

    @SerializedName("id")
    @Expose
    public String messageId;

    @SerializedName("userIdFrom")
    @Expose
    public String fromUserId;

    @SerializedName("userIdTo")
    @Expose
    public String toUserId;

    @SerializedName("body")
    @Expose
    public String body;

    @SerializedName("timestamp")
    @Expose
    public Date timestamp;

    @SerializedName("readFl")
    @Expose
    public String readFlag;

}
