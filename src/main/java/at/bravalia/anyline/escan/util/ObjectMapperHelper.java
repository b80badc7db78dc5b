/*
 * Lazily builds one shared Jackson ObjectMapper with lenient deserialization settings and returns
 * that same instance to every caller.
 */
package at.bravalia.anyline.escan.util;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperHelper {

    private static ObjectMapper mapper = null;

    private static void init() {
        mapper = new ObjectMapper();
        // Lenient input: empty strings become null objects, a single value may fill an array
        // field, and nulls for primitives, unknown properties and invalid subtypes do not fail.
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @SuppressLint("NewApi")
    public static ObjectMapper getObjectMapper() {
        // Created on the first call only, so later callers share its configuration.
        if (mapper == null) {
            init();
        }

        return mapper;
    }
}
