// Stand-in for the host's ActionGroupUtil: whether any child of a group is visible for an event.
package com.intellij.openapi.actionSystem;

/**
 * A group is empty when no non-group action below it is visible after update.
 */
public final class ActionGroupUtil {
    private ActionGroupUtil() {
    }

    public static boolean isGroupEmpty(ActionGroup actionGroup, AnActionEvent event) {
        for (AnAction child : actionGroup.getChildren(event)) {
            Presentation presentation = child.getTemplatePresentation().clone();
            AnActionEvent childEvent = AnActionEvent.createFromDataContext(event.getPlace(), presentation,
                event.getDataContext());
            if (child instanceof ActionGroup ? !isGroupEmpty((ActionGroup) child, childEvent) : isVisible(child, childEvent)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isVisible(AnAction action, AnActionEvent event) {
        action.update(event);
        return event.getPresentation().isVisible();
    }
}
