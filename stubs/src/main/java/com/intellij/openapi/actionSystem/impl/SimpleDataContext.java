/*
 * Stand-in for the IDE's SimpleDataContext: a data context over a map, with a parent to fall back on.
 */
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers an id from its own map first and asks the parent only for ids missing there; null values
 * are never stored, so they fall through.
 */
public final class SimpleDataContext implements DataContext {
    private final Map<String, Object> data;
    private final DataContext parent;

    private SimpleDataContext(Map<String, Object> data, DataContext parent) {
        this.data = data;
        this.parent = parent;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Object getData(String dataId) {
        if (data.containsKey(dataId)) {
            return data.get(dataId);
        }
        return parent == null ? null : parent.getData(dataId);
    }

    /** Builds a SimpleDataContext. */
    public static final class Builder {
        private final Map<String, Object> data = new HashMap<>();
        private DataContext parent;

        public Builder setParent(DataContext parent) {
            this.parent = parent;
            return this;
        }

        public <T> Builder add(DataKey<? super T> key, T value) {
            if (value != null) {
                data.put(key.getName(), value);
            }
            return this;
        }

        public DataContext build() {
            return new SimpleDataContext(data, parent);
        }
    }
}
