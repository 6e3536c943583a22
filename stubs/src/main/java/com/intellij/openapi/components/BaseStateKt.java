// Stand-in, ahead of intellij-core's, for the host's BaseStateKt: the factory of the stored properties of a
// BaseState (its string(), bool(), list() ...). The core looks for the IDE's serialization module, which is absent;
// here every kind of property keeps its value on the state object, starting from its default.
package com.intellij.openapi.components;

import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

/**
 * Builds every stored property through one proxy, where the called method's name picks the JSON
 * type and the first argument, if any, gives the default.
 */
public final class BaseStateKt {
    private static final Logger LOG = Logger.getInstance(BaseState.class);

    private static final StatePropertyFactory FACTORY = (StatePropertyFactory) Proxy.newProxyInstance(
        BaseStateKt.class.getClassLoader(), new Class<?>[] {StatePropertyFactory.class},
        (proxy, method, args) -> {
            Object defaultValue = args == null || args.length == 0 ? null : args[0];
            switch (method.getName()) {
                case "list":
                    return new ValueProperty<>(new ArrayList<>(), JsonSchemaType.ARRAY);
                case "treeSet":
                    return new ValueProperty<>(new TreeSet<>(), JsonSchemaType.ARRAY);
                case "map":
                    return new ValueProperty<>(new HashMap<>((Map<?, ?>) defaultValue), JsonSchemaType.OBJECT);
                case "string":
                case "enum":
                    return new ValueProperty<>(defaultValue, JsonSchemaType.STRING);
                case "bool":
                    return new ValueProperty<>(defaultValue, JsonSchemaType.BOOLEAN);
                case "int":
                case "long":
                    return new ValueProperty<>(defaultValue, JsonSchemaType.INTEGER);
                case "float":
                    return new ValueProperty<>(defaultValue, JsonSchemaType.NUMBER);
                default:
                    return new ValueProperty<>(defaultValue, JsonSchemaType.OBJECT);
            }
        });

    private BaseStateKt() {
    }

    public static Logger getLOG() {
        return LOG;
    }

    public static StatePropertyFactory access$getFactory$p() {
        return FACTORY;
    }

    /** A stored property of one state object: its value, from its default on. */
    private static final class ValueProperty<T> extends StoredPropertyBase<T> {
        private final T defaultValue;

        private final JsonSchemaType jsonType;

        private T value;

        ValueProperty(T defaultValue, JsonSchemaType jsonType) {
            this.defaultValue = defaultValue;
            this.jsonType = jsonType;
            this.value = defaultValue;
        }

        @Override
        public JsonSchemaType getJsonType() {
            return jsonType;
        }

        @Override
        public T getValue(BaseState state) {
            return value;
        }

        @Override
        public void setValue(BaseState state, T value) {
            if (!Objects.equals(this.value, value)) {
                this.value = value;
                state.intIncrementModificationCount();
            }
        }

        @Override
        public boolean setValue(StoredProperty<T> other) {
            // Copies nothing and always returns false, unlike the IDE's stored properties, which
            // take the other property's value and report whether it changed.
            return false;
        }

        @Override
        public boolean isEqualToDefault() {
            return Objects.equals(value, defaultValue);
        }
    }
}
