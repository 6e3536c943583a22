/*
 * Stand-in for the host's NavigateAction: the click action of a gutter icon that runs a registered action (such as
 * GotoImplementation) with the click's event, under the icon's own text.
 */
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class NavigateAction<T extends PsiElement> extends AnAction {
    private final String originalActionId;

    public NavigateAction(String text, String originalActionId) {
        super(text);
        this.originalActionId = originalActionId;
    }

    public static <T extends PsiElement> LineMarkerInfo<T> setNavigateAction(LineMarkerInfo<T> info, String text,
        String originalActionId) {
        info.navigateAction = new NavigateAction<T>(text, originalActionId);
        return info;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        AnAction action = ActionManager.getInstance().getAction(originalActionId);
        if (action != null) {
            action.actionPerformed(e);
        }
    }
}
