package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseEntity {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("sign")
    @Expose
    public String sign;

    /**
     * Keeps the sender's id and the request sign.
     */
    public BaseEntity(String id, String sign) {
        this.id = id;
        this.sign = sign;
    }

}
