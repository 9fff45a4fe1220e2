/*
 * Serializable notification entry with the same three keys and fields as NotificationInfo:
 * message, record id and user name.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationRecord implements Serializable {

    @SerializedName("Message")
    @Expose
    public String message;

    @SerializedName("id")
    @Expose
    public String recordId;

    @SerializedName("name")
    @Expose
    public String userName;

}
