/*
 * Popup group for extension abilities whose entry appears only when at least one of its children
 * would show.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.actionSystem.ActionGroupUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import org.jetbrains.annotations.NotNull;

/**
 * extension ability action group
 */
public class ExtensionAbilityActionGroup extends DefaultActionGroup {
    /**
     * Constructor
     */
    public ExtensionAbilityActionGroup() {
        // The true argument makes the group a popup submenu instead of inlining its children into
        // the parent menu.
        super(ProjectMgmtBundle.message("action.extension.ability.name"), true);
    }

    /**
     * extension ability action group display
     *
     * @param anActionEvent anActionEvent
     */
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // An empty group is both hidden and disabled, so an empty submenu never appears;
        // isGroupEmpty judges the children against this same event.
        anActionEvent.getPresentation().setEnabledAndVisible(!ActionGroupUtil.isGroupEmpty(this, anActionEvent));
    }

}
