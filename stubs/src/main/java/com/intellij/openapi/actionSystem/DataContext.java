/*
 * Stand-in for the IDE's DataContext: the data (project, file, editor...) an action runs on.
 */
package com.intellij.openapi.actionSystem;

public interface DataContext {
    DataContext EMPTY_CONTEXT = dataId -> null;

    Object getData(String dataId);

    @SuppressWarnings("unchecked")
    default <T> T getData(DataKey<T> key) {
        return (T) getData(key.getName());
    }
}
