// Stand-in for the host's action helpers: an event with no data, as the host makes for actions run from code.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

public final class ActionUtil {
    private ActionUtil() {
    }

    public static AnActionEvent createEmptyEvent() {
        return AnActionEvent.createFromDataContext("", null, DataContext.EMPTY_CONTEXT);
    }
}
