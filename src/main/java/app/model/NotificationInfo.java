/*
 * Serializable notification payload: a record id, the message text from key "Message", and a user
 * name, all mapped for Gson.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationInfo implements Serializable {

    @SerializedName("id")
    @Expose
    public String recordId;

    @SerializedName("Message")
    @Expose
    public String message;

    @SerializedName("name")
    @Expose
    public String userName;

}
