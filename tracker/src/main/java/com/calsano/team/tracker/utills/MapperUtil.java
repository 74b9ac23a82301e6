package com.calsano.team.tracker.utills;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON mapping with one shared ObjectMapper that ignores unknown properties.
 */
public final class MapperUtil {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private MapperUtil() {
    }

    /**
     * Maps JSON text to an object.
     *
     * @param json  JSON text
     * @param clazz target type
     * @param <T>   target type
     * @return the mapped object
     * @throws JsonProcessingException when the text does not fit
     */
    public static <T> T map(String json, Class<T> clazz) throws JsonProcessingException {
        return OBJECT_MAPPER.readValue(json, clazz);
    }

    /**
     * Converts a value to another type.
     *
     * @param value an already parsed value, such as a map
     * @param clazz target type
     * @param <T>   target type
     * @return the converted object
     */
    public static <T> T map(Object value, Class<T> clazz) {
        return OBJECT_MAPPER.convertValue(value, clazz);
    }

    /**
     * Writes a value as JSON text.
     *
     * @param value what to write
     * @return its JSON text
     * @throws JsonProcessingException when it can't be written
     */
    public static String toJsonString(Object value) throws JsonProcessingException {
        return OBJECT_MAPPER.writeValueAsString(value);
    }
}
