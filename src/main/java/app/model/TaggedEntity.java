package app.model;

public class TaggedEntity extends BaseEntity {

    /**
     * username is passed as the base's body parameter. body and photoUrl are not kept.
     */
    public TaggedEntity(String type, String body, String username, String photoUrl) {
        super(type, username);
    }

}
