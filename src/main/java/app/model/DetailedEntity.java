package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailedEntity extends BaseEntity {

    @SerializedName("userid")
    @Expose
    public String userId;

    @SerializedName("productId")
    @Expose
    public String productId;

    @SerializedName("status")
    @Expose
    public String status;

    /**
     * title is passed as the base's body parameter (the sign); body is the user whose history it
     * is, username the product and photoUrl its status.
     */
    public DetailedEntity(String type, String body, String title, String username, String photoUrl) {
        super(type, title);
        this.userId = body;
        this.productId = username;
        this.status = photoUrl;
    }
}
