/*
 * Extends the platform Code Cleanup action so that the action is disabled and hidden whenever
 * MenuUtil.shieldForArkAction reports true for the event; otherwise the inherited update logic
 * decides.
 */
package com.huawei.ace.menu;

import com.huawei.ace.hos.menu.MenuUtil;
import com.intellij.codeInspection.actions.CodeCleanupAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class ArkCodeCleanupAction extends CodeCleanupAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        if (MenuUtil.shieldForArkAction(event)) {
            event.getPresentation().setEnabledAndVisible(false);
        } else {
            super.update(event);
        }
    }
}
