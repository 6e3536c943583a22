/*
 * Extends the platform Silent Code Cleanup action so that an event for which
 * MenuUtil.shieldForArkAction reports true disables and hides the action; otherwise the inherited
 * update logic applies.
 */
package com.huawei.ace.menu;

import com.huawei.ace.hos.menu.MenuUtil;
import com.intellij.codeInspection.actions.SilentCodeCleanupAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class ArkSilentCodeCleanupAction extends SilentCodeCleanupAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        if (MenuUtil.shieldForArkAction(event)) {
            event.getPresentation().setEnabledAndVisible(false);
        } else {
            super.update(event);
        }
    }
}
