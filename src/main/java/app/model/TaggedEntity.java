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
     * username is passed as the base's body parameter (the sign); body is the other user's id and
     * photoUrl an optional code.
     */
    public TaggedEntity(String type, String body, String username, String photoUrl) {
        super(type, username);
        this.userId = body;
        this.code = photoUrl;
    }

}
