/*
 * Gives typed read and write access to a per-object map of extra fields. Each getter throws a
 * checked ExtraFieldParseException instead of returning a default. The numeric getters share one
 * null-and-type check and then narrow or widen the stored Number. getBool requires an actual
 * Boolean, and getType converts any stored value through a Gson tree into the requested class.
 */
package com.huawei.bitfun.protocol.extend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ExtraFields {
    /**
     * Shared by every implementer for the getType round trip; default Gson settings apply.
     */
    Gson MY_GSON = new GsonBuilder().create();

    Map<String, Object> getExtraFieldMap();

    default int getInt(String fieldName) throws ExtraFieldParseException {
        Object o = getExtraFieldMap().get(fieldName);
        Number n = getNumber(fieldName, o);
        // Narrowing follows Number.intValue: a stored Double 3.7 gives 3, and a Long 5000000000
        // keeps its low 32 bits, giving 705032704.
        return n.intValue();
    }

    default double getDouble(String fieldName) throws ExtraFieldParseException {
        Object o = getExtraFieldMap().get(fieldName);
        Number n = getNumber(fieldName, o);
        return n.doubleValue();
    }

    default long getLong(String fieldName) throws ExtraFieldParseException {
        Object o = getExtraFieldMap().get(fieldName);
        Number n = getNumber(fieldName, o);
        return n.longValue();
    }

    default float getFloat(String fieldName) throws ExtraFieldParseException {
        Object o = getExtraFieldMap().get(fieldName);
        Number n = getNumber(fieldName, o);
        return n.floatValue();
    }

    default boolean getBool(String fieldName) throws ExtraFieldParseException {
        Object o = getExtraFieldMap().get(fieldName);
        if (o == null) {
            throw new ExtraFieldParseException("field " + fieldName + " is null");
        }

        // A String such as "true" is rejected rather than parsed.
        if (!(o instanceof Boolean)) {
            throw new ExtraFieldParseException("field " + fieldName + " is not a Boolean");
        }

        return (Boolean) o;
    }

    default <T> T getType(String fieldName, Class<T> clazz)
            throws ExtraFieldParseException {
        Object object = getExtraFieldMap().get(fieldName);
        if (object == null) {
            throw new ExtraFieldParseException("field " + fieldName + " is null");
        }

        try {
            // Serializing and reparsing lets a generic map or list stored here become an instance
            // of clazz.
            JsonElement json = MY_GSON.toJsonTree(object);
            return MY_GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException ex) {
            throw new ExtraFieldParseException(
                    "field " + fieldName + " is not an instance of type " + clazz, ex);
        }
    }

    /**
     * Replaces any earlier value for the same name; a stored null makes later getters report the
     * field as null.
     */
    default void put(String fieldName, Object fieldValue) {
        getExtraFieldMap().put(fieldName, fieldValue);
    }

    @NotNull
    private Number getNumber(String fieldName, Object obj) throws ExtraFieldParseException {
        if (obj == null) {
            throw new ExtraFieldParseException("field " + fieldName + " is null");
        }

        if (!(obj instanceof Number)) {
            throw new ExtraFieldParseException("field " + fieldName + " is not a number");
        }

        return (Number) obj;
    }
}
