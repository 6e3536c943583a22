// Stand-in for the host's debugger API: what a debug session keeps for the next one (its watch expressions).
package com.intellij.xdebugger.impl.ui;

import com.intellij.xdebugger.XExpression;

import java.util.ArrayList;
import java.util.List;

public class XDebugSessionData {
    private List<XExpression> watchExpressions = new ArrayList<>();

    public List<XExpression> getWatchExpressions() {
        return watchExpressions;
    }

    public void setWatchExpressions(List<XExpression> watchExpressions) {
        this.watchExpressions = new ArrayList<>(watchExpressions);
    }
}
