// Stand-in for the host app's SDK (can't be had): JSON through Jackson 1's ObjectMapper.
package com.sydator.tech.json;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

public class JsonAgent {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String serialize(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (IOException e) {
            return null;
        }
    }

    /** null for null, empty or bad input. */
    public static <T> T deserialize(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return mapper.readValue(json, clazz);
        } catch (IOException e) {
            return null;
        }
    }
}
