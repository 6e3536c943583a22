/*
 * Shared base for the standard ability creation actions: it sets the ability icon on every update
 * and resolves the module model from the file selected in the action event. Subclasses call
 * getStandardModuleModel first and stop on null before building their dialog.
 */
package com.huawei.deveco.projectmgmt.hos.actions.standard.ability;

import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.hos.utils.HosIconUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * 新建standard 的ability的抽象类型
 */
public abstract class AbstractStandardAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(AbstractStandardAbilityAction.class);

    /**
     * Only the display text is passed; the description and icon stay null here, and the icon is
     * set in update instead.
     */
    protected AbstractStandardAbilityAction(String text) {
        super(text, null, null);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        anActionEvent.getPresentation().setIcon(HosIconUtil.HOS_ABILITY);
    }

    /**
     * Returns null after logging an error when no module model matches the selected file, so every
     * caller must check for null before using the result.
     */
    protected HosModuleModel getStandardModuleModel(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            LOGGER.error("create ability error, cause:get module model error");
            return null;
        }
        return moduleModel;
    }
}
