package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PairEntity extends BaseEntity {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("PhNumber")
    @Expose
    public String phone;

    @SerializedName("Email")
    @Expose
    public String email;

    /**
     * Passes both values to the base constructor; the search terms are set on the fields.
     */
    public PairEntity(String id, String sign) {
        super(id, sign);
    }

}
