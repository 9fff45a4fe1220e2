/*
 * Three visibility levels, each holding a short string in code.
 */
package app.privacy;

public enum Visibility {
    ALL ("all"),
    FRIENDS ("cnt"),
    NONE ("non");

    public String code;

    Visibility(String code){
        this.code = code;
    }
}
