// Stand-in for the host's debugger API: the watches view of a debugger tab (sessions have no tab here).
package com.intellij.xdebugger.impl.frame;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.xdebugger.XExpression;

public interface XWatchesView {
    DataKey<XWatchesView> DATA_KEY = DataKey.create("XWATCHES_VIEW");

    void addWatchExpression(XExpression expression, int index, boolean navigateToWatchNode);
}
