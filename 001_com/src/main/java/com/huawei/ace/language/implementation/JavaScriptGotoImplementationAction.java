/*
 * Replaces the standard goto-implementation action with one that runs the JavaScript handler. The
 * action is shown and enabled only for files that AcePsiFileUtil.isJsTsEtsFile accepts, and only
 * while definition search has executors.
 */
package com.huawei.ace.language.implementation;

import com.huawei.ace.language.AcePsiFileUtil;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.navigation.actions.GotoImplementationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript support for the "Goto implementation" action.
 */
public class JavaScriptGotoImplementationAction extends GotoImplementationAction {
    @NotNull
    @Override
    protected CodeInsightActionHandler getHandler() {
        // A new handler is created for each invocation, so no handler state carries over between
        // uses.
        return new JavaScriptGotoImplementationHandler();
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        // With no definition-search executor registered there is nothing to navigate to, so the
        // action is hidden and disabled whatever the file.
        if (!DefinitionsScopedSearch.INSTANCE.hasAnyExecutors()) {
            event.getPresentation().setVisible(false);
            event.getPresentation().setEnabled(false);
            return;
        }
        final PsiElement file = event.getData(CommonDataKeys.PSI_FILE);
        // Visibility and enablement follow the same test, so on this path the action is never
        // shown greyed out.
        boolean available = AcePsiFileUtil.isJsTsEtsFile(file);
        event.getPresentation().setVisible(available);
        event.getPresentation().setEnabled(available);
    }
}
