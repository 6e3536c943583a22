/*
 * Delete action that gives the registered OhosDeleteProvider extensions the first chance to handle
 * a delete. The first extension that accepts the data context is used, and the platform's default
 * provider is used otherwise. That same extension also decides whether the action is visible.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.delete;

import com.huawei.deveco.projectmgmt.ohos.delete.OhosDeleteProvider;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.actions.DeleteAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;

import org.jetbrains.annotations.NotNull;

/**
 * Ohos delete action
 */
public class OhosDeleteAction extends DeleteAction {
    @Override
    protected DeleteProvider getDeleteProvider(DataContext dataContext) {
        OhosDeleteProvider ohosDeleteProvider = getOhosDeleteProvider(dataContext);
        if (ohosDeleteProvider == null) {
            return super.getDeleteProvider(dataContext);
        }
        return ohosDeleteProvider;
    }

    private OhosDeleteProvider getOhosDeleteProvider(DataContext dataContext) {
        // Extensions are checked in registration order and only the first match counts; null means
        // none applies.
        return OhosDeleteProvider.EP.getExtensionList()
            .stream()
            .filter(ele -> ele.canDeleteElement(dataContext))
            .findFirst()
            .orElse(null);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        // The default update runs first so the platform sets the presentation, then a matching
        // provider overrides only the visibility.
        super.update(event);
        OhosDeleteProvider ohosDeleteProvider = getOhosDeleteProvider(event.getDataContext());
        // With no matching provider, the presentation from the default update stays unchanged.
        if (ohosDeleteProvider == null) {
            return;
        }
        Presentation presentation = event.getPresentation();
        presentation.setVisible(ohosDeleteProvider.isVisible());
    }
}
