/*
 * Extends the platform Expand Doc Comments action: when MenuUtil.shieldForArkAction reports true
 * for the event the action is disabled and hidden, and in every other case the inherited update
 * runs.
 */
package com.huawei.ace.menu;

import com.huawei.ace.hos.menu.MenuUtil;
import com.intellij.codeInsight.folding.impl.actions.ExpandDocCommentsAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class ArkExpandDocCommentAction extends ExpandDocCommentsAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        if (MenuUtil.shieldForArkAction(event)) {
            event.getPresentation().setEnabledAndVisible(false);
        } else {
            super.update(event);
        }
    }
}
