// Stand-in for the host's data manager: a component's data context holds no data outside an IDE window.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public DataContext getDataContext(Component component) {
        return DataContext.EMPTY_CONTEXT;
    }

    public org.jetbrains.concurrency.Promise<DataContext> getDataContextFromFocusAsync() {
        return org.jetbrains.concurrency.Promises.resolvedPromise(getDataContext());
    }

    public DataContext getDataContext() {
        return DataContext.EMPTY_CONTEXT;
    }
}
