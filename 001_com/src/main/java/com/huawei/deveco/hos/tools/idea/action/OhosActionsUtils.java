package com.huawei.deveco.hos.tools.idea.action;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Changes to the IDE's own actions that legacy projects do not use.
 */
public final class OhosActionsUtils {
    private OhosActionsUtils() {
    }

    /**
     * Replaces a registered action with one that is never shown; an id with no action is left alone.
     *
     * @param actionId the action's id
     */
    public static void hideAction(@NotNull String actionId) {
        ActionManager actionManager = ActionManager.getInstance();
        if (actionManager.getAction(actionId) == null) {
            return;
        }
        actionManager.replaceAction(actionId, new AnAction() {
            @Override
            public void update(@NotNull AnActionEvent event) {
                event.getPresentation().setEnabledAndVisible(false);
            }

            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
            }
        });
    }
}
