/*
 * Base class for menu actions that create an extension ability in the module of the selected file.
 * update hides the action when ProjectUtil.isAddOnModule reports the resolved module model as an
 * add-on module. actionPerformed resolves the same model and hands it to the subclass's
 * doPerformed. Subclasses can call getPageProfileFileName to get the pages profile file name.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.ability.ext;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract ext ability base action
 */
public abstract class AbstractExtAbilityAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(AbstractExtAbilityAction.class);

    public AbstractExtAbilityAction(String text, Icon icon) {
        super(text, null, icon);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        VirtualFile virtualFile = event.getData(CommonDataKeys.VIRTUAL_FILE);
        OhosModuleModel ohosModuleModel = CommonProjectUtil.getSelectFileOhosModuleModel(event.getProject(), virtualFile);
        // Only visibility is set here; the enabled state is left as it was.
        event.getPresentation().setVisible(!ProjectUtil.isAddOnModule(ohosModuleModel));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        VirtualFile virtualFile = event.getData(CommonDataKeys.VIRTUAL_FILE);
        OhosModuleModel ohosModuleModel = CommonProjectUtil.getSelectFileOhosModuleModel(event.getProject(), virtualFile);
        // If the selected file resolves to no module model, the warning is logged and no subclass
        // code runs, so doPerformed always receives a non-null model.
        if (ohosModuleModel == null) {
            LOGGER.warn("create extension ability error, cause:get module model error");
            return;
        }
        doPerformed(ohosModuleModel);
    }

    /**
     * A configured pages file such as ".../profile/my_pages.json" that exists as a regular file
     * yields "my_pages.json"; a null path, a missing file or a directory yields "main_pages.json".
     */
    protected String getPageProfileFileName(OhosModuleModel ohosModuleModel) {
        Path pagesCfgPath = ohosModuleModel.getPagesCfgPath();
        if (pagesCfgPath != null && pagesCfgPath.toFile().isFile()) {
            return pagesCfgPath.toFile().getName();
        }
        return "main_pages.json";
    }

    protected abstract void doPerformed(OhosModuleModel moduleModel);
}
