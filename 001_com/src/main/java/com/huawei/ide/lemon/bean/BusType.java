/*
 * Enumerates three scopes, application, project and module, each tied to a fixed integer that
 * Jackson writes and reads in place of the constant name.
 */
package com.huawei.ide.lemon.bean;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.stream.Stream;

public enum BusType {
    APPLICATION(1), PROJECT(2), MODULE(3);

    private int value;

    BusType(int value) {
        this.value = value;
    }

    @JsonValue
    public int toValue() {
        return value;
    }

    @JsonCreator
    public static BusType fromValue(int value) {
        // A number with no matching constant makes get() throw NoSuchElementException, so
        // fromValue(4) fails instead of returning null.
        return Stream.of(BusType.values()).filter(type -> type.value == value).findFirst().get();
    }
}
