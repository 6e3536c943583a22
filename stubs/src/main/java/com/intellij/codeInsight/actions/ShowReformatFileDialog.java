/*
 * Stand-in for the host's reformat-file dialog action: the host runs no such analysis or dialog, so the action is enabled where there
 * is a project and logs what it was asked.
 */
package com.intellij.codeInsight.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

public class ShowReformatFileDialog extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setEnabledAndVisible(event.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Logger.getInstance(ShowReformatFileDialog.class).info("reformat-file dialog asked for " + event.getProject());
    }
}
