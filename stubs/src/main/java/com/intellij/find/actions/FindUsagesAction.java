/*
 * Stand-in for the host's find-usages action: enabled where there is a project; it finds the usages of the target
 * the registered usage target providers give at the editor's caret, else of the element in the data context, through
 * the first registered find-usages handler factory that takes it (else the reference search) and prints them, as the
 * usage view would list them.
 */
package com.intellij.find.actions;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FindUsagesAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        event.getPresentation().setEnabledAndVisible(event.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        PsiElement element = event.getData(CommonDataKeys.PSI_ELEMENT);
        com.intellij.openapi.editor.Editor editor = event.getData(CommonDataKeys.EDITOR);
        com.intellij.psi.PsiFile file = event.getData(CommonDataKeys.PSI_FILE);
        if (editor != null && file != null && event.getProject() != null) {
            for (Object provider : event.getProject().getExtensionArea().hasExtensionPoint("com.intellij.usageTargetProvider")
                ? event.getProject().getExtensionArea().getExtensionPoint("com.intellij.usageTargetProvider").getExtensionList()
                : ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint("com.intellij.usageTargetProvider")
                ? ApplicationManager.getApplication().getExtensionArea().getExtensionPoint("com.intellij.usageTargetProvider")
                    .getExtensionList() : List.of()) {
                com.intellij.usages.UsageTarget[] targets =
                    ((com.intellij.usages.UsageTargetProvider) provider).getTargets(editor, file);
                if (targets != null && targets.length > 0 && targets[0] instanceof com.intellij.usages.PsiElementUsageTarget) {
                    element = ((com.intellij.usages.PsiElementUsageTarget) targets[0]).getElement();
                    break;
                }
            }
        }
        if (element == null) {
            System.out.println("usages: no element at the caret");
            return;
        }
        FindUsagesHandler handler = null;
        for (Object factory : ApplicationManager.getApplication().getExtensionArea()
            .getExtensionPoint("com.intellij.findUsagesHandlerFactory").getExtensionList()) {
            if (handler == null && ((FindUsagesHandlerFactory) factory).canFindUsages(element)) {
                handler = ((FindUsagesHandlerFactory) factory).createFindUsagesHandler(element, false);
            }
        }
        if (handler == null) {
            handler = new FindUsagesHandler(element) {
            };
        }
        List<UsageInfo> usages = new ArrayList<>();
        // the handler searches for the element it stands for (a factory may hand it another than the one given)
        handler.processElementUsages(handler.getPsiElement(), usages::add, new FindUsagesOptions(event.getProject()));
        System.out.println("usages of " + com.intellij.idea.HostActions.where(element) + ": " + usages.size());
        for (UsageInfo usage : usages) {
            System.out.println("  " + (usage.getFile() == null ? usage
                : com.intellij.idea.HostActions.where(usage.getFile(), usage.getNavigationOffset())));
        }
    }
}
