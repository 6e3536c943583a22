/*
 * Stand-in for the host's cyclic-dependencies action: the host runs no such analysis or dialog, so the action is enabled where there
 * is a project and logs what it was asked.
 */
package com.intellij.cyclicDependencies.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public class CyclicDependenciesAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setEnabledAndVisible(event.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Logger.getInstance(CyclicDependenciesAction.class).info("cyclic-dependencies asked for " + event.getProject());
    }
}
