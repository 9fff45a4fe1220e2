package app.model;

public class PairEntity extends BaseEntity {

    /**
     * Passes both values to the base constructor, which keeps neither of them.
     */
    public PairEntity(String type, String body) {
        super(type, body);
    }

}
