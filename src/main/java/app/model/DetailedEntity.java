package app.model;

public class DetailedEntity extends BaseEntity {

    /**
     * title is passed as the base's body parameter. body, username and photoUrl are not kept.
     */
    public DetailedEntity(String type, String body, String title, String username, String photoUrl) {
        super(type, title);
    }
}
