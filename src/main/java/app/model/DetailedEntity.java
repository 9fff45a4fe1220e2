/*
 * Gson request body that adds a user id, a product id and a status text to the id and sign kept by
 * BaseEntity. All five values are set once, through the constructor.
 */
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
     * The sign comes third, after the user whose history it is.
     */
    public DetailedEntity(String id, String userId, String sign, String productId, String status) {
        super(id, sign);
        this.userId = userId;
        this.productId = productId;
        this.status = status;
    }
}
