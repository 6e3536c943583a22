/*
 * Hides Analyze Dependencies for files whose extension MenuUtil treats as ArkUI (js, ts, ets, hml,
 * css); other files keep the base behavior.
 */
package com.huawei.ace.hos.menu;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.packageDependencies.actions.AnalyzeDependenciesAction;

import org.jetbrains.annotations.NotNull;

/**
 * Disable AnalyzeDependenciesAction for ArkUI file.
 */
public class ArkAnalyzeDependenciesAction extends AnalyzeDependenciesAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        if (MenuUtil.shieldForArkAction(event)) {
            event.getPresentation().setEnabledAndVisible(false);
            // Returning early skips super.update, so the item stays hidden.
            return;
        }
        super.update(event);
    }
}
