// Stand-in for the host's action helpers: an event with no data, as the host makes for actions run from code; the
// look of a registered action copied onto another.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

public final class ActionUtil {
    private ActionUtil() {
    }

    /** Runs the action for the event, as the user's invocation does (no listeners are kept here). */
    public static void performActionDumbAwareWithCallbacks(com.intellij.openapi.actionSystem.AnAction action,
        AnActionEvent event) {
        action.actionPerformed(event);
    }

    public static AnActionEvent createEmptyEvent() {
        return AnActionEvent.createFromDataContext("", null, DataContext.EMPTY_CONTEXT);
    }

    public static void copyFrom(com.intellij.openapi.actionSystem.AnAction action, String actionId) {
        com.intellij.openapi.actionSystem.AnAction source =
            com.intellij.openapi.actionSystem.ActionManager.getInstance().getAction(actionId);
        if (source != null) {
            action.getTemplatePresentation().setText(source.getTemplatePresentation().getText());
            action.getTemplatePresentation().setDescription(source.getTemplatePresentation().getDescription());
            action.getTemplatePresentation().setIcon(source.getTemplatePresentation().getIcon());
        }
    }
}
