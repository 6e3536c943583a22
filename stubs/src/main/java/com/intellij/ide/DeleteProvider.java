// Stand-in for the host's DeleteProvider: deletes what a data context holds.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

public interface DeleteProvider {
    void deleteElement(DataContext dataContext);

    boolean canDeleteElement(DataContext dataContext);
}
