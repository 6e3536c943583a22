// Stand-in for the host's AbstractProperty: a named property with a default, whose values a container keeps.
package com.intellij.util.config;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractProperty<T> {
    private final String name;

    private final T defaultValue;

    protected AbstractProperty(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public T get(AbstractPropertyContainer container) {
        return container.values.containsKey(this) ? (T) container.values.get(this) : defaultValue;
    }

    public void set(AbstractPropertyContainer container, T value) {
        container.values.put(this, value);
    }

    /** Keeps the values of properties set on it. */
    public abstract static class AbstractPropertyContainer {
        private final Map<AbstractProperty<?>, Object> values = new HashMap<>();
    }
}
