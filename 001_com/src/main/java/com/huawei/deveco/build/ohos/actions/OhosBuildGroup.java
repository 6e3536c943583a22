/*
 * Build menu group whose update passes its own message key to ActionUtil.actionUpdate, in the same
 * way the clean and rebuild actions handle their update.
 */
package com.huawei.deveco.build.ohos.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import org.jetbrains.annotations.NotNull;

public class OhosBuildGroup extends DefaultActionGroup {
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        String ohosBuildGroupKey = "com.huawei.deveco.build.ohos.actions.OhosBuildGroup.BuildHapOrApp";
        ActionUtil.actionUpdate(anActionEvent, ohosBuildGroupKey);
    }
}
