package app.model;

public class BaseEntity {

    /**
     * Both arguments are accepted but no state is kept.
     */
    public BaseEntity(String type, String body) {
    }

}
