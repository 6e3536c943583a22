/*
 * Stand-in for the host's find-usages action: the host shows no usage view, so the action is enabled where there is
 * a project and logs what it was asked.
 */
package com.intellij.find.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public class FindUsagesAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setEnabledAndVisible(event.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Logger.getInstance(FindUsagesAction.class).info("find usages asked for " + event.getProject());
    }
}
