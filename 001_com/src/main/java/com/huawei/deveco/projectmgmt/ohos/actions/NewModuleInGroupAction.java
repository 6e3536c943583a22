/*
 * Uses the same new-module action, but hides it when it is invoked from the main menu or from
 * action search.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * class NewModuleInGroupAction extends NewModuleAction
 */
public class NewModuleInGroupAction extends NewModuleAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        super.update(event);
        // Only a state the parent left enabled and visible is narrowed further; any other state is
        // kept as it is.
        if (!event.getPresentation().isEnabledAndVisible()) {
            return;
        }
        boolean isMainMenu = ActionPlaces.isMainMenuOrActionSearch(event.getPlace());
        event.getPresentation().setVisible(!isMainMenu);
    }
}
