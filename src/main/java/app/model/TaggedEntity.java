package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaggedEntity extends BaseEntity {

    @SerializedName("userid")
    @Expose
    public String userId;

    @SerializedName("code")
    @Expose
    public String code;

    /**
     * The sign comes third, after the other user's id; code is optional.
     */
    public TaggedEntity(String id, String userId, String sign, String code) {
        super(id, sign);
        this.userId = userId;
        this.code = code;
    }

}
