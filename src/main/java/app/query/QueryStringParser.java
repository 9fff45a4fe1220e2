/*
 * Splits a query string on '&' into a map from keys to values.
 */
package app.query;

import java.util.HashMap;
import java.util.Map;

public class QueryStringParser {

    public static Map<String, String> parseQuery(String query) {
        // Null input gives null rather than an empty map.
        if (query == null)
            return null;
        String[] keyValuePairs = query.split("&");
        HashMap<String, String> keyValues = new HashMap<>(keyValuePairs.length);
        for (String part : keyValuePairs) {
            // Limit 2 keeps any later '=' inside the value, a part with no '=' maps to the empty
            // string, and a repeated key keeps its last value. For example, "a=1=2&b" gives a to
            // "1=2" and b to "".
            String[] keyAndValue = part.split("=", 2);
            keyValues.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
        }
        return keyValues;
    }
}
