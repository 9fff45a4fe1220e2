package com.vk.sdk.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the VK SDK's request parameters: a map of names to values.
 */
public class VKParameters extends LinkedHashMap<String, Object> {

    public VKParameters() {
    }

    public VKParameters(Map<String, Object> from) {
        super(from);
    }

    /** Pairs of name and value; a pair with a null part or a name that is no string is skipped. */
    public static VKParameters from(Object... args) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i] instanceof String && args[i + 1] != null) {
                parameters.put((String) args[i], args[i + 1]);
            }
        }
        return parameters;
    }
}
