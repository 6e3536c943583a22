/*
 * Stand-in for the host's expand-doc-comments action: the host runs no such analysis or dialog, so the action is enabled where there
 * is a project and logs what it was asked.
 */
package com.intellij.codeInsight.folding.impl.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public class ExpandDocCommentsAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setEnabledAndVisible(event.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Logger.getInstance(ExpandDocCommentsAction.class).info("expand-doc-comments asked for " + event.getProject());
    }
}
