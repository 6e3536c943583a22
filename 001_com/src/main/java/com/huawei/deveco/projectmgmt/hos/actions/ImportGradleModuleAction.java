/*
 * Provides the menu action that opens a one-step wizard for importing a module into the current
 * project. update shows the item only when the project model is a HosProjectModel, and enables it
 * only once HosCommonProjectUtil reports that sync is finished. actionPerformed builds an
 * ImportModuleStep for the project and wraps it in a wizard dialog with a platform-dependent
 * minimum size and an optional help URL.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.hos.importing.ImportModuleStep;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.common.ui.wizard.WizardDialogBuilder;
import com.huawei.common.ui.wizard.WizardModelBuilder;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 导入模块菜单项
 *
 */
public class ImportGradleModuleAction extends AnAction {
    private static final Logger LOGGER = Logger.getInstance(ImportGradleModuleAction.class);

    public ImportGradleModuleAction() {
        super(HosProjectMgmtBundle.message("action.Hos.ImportModule.text"));
    }

    /**
     * Visibility depends on the project model type, and enablement depends on sync state, so the
     * item can be shown but greyed out while sync is running.
     */
    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        final ProjectModel projectModel = CommonProjectUtil.getProjectModel(actionEvent.getProject());
        final Presentation presentation = actionEvent.getPresentation();
        // The item is hidden first, so a null project model or any other model type returns with
        // the item hidden and disabled.
        presentation.setEnabledAndVisible(false);
        if (!(projectModel instanceof HosProjectModel)) {
            return;
        }
        presentation.setEnabledAndVisible(true);
        presentation.setEnabled(HosCommonProjectUtil.isSyncFinished(actionEvent.getProject()));
    }

    /**
     * Runs only for a non-null project; the wizard has exactly one step, and show() is the last
     * call, after size and help URL are set.
     */
    @Override
    public void actionPerformed(@NotNull final AnActionEvent actionEvent) {
        Objects.requireNonNull(actionEvent, "AnActionEvent should not be null");
        final Project project = actionEvent.getProject();
        if (project == null) {
            return;
        }
        final WizardModelBuilder wizardBuilder = new WizardModelBuilder();
        wizardBuilder.addStep(new ImportModuleStep(project));
        final WizardDialogBuilder wizardDialogBuilder = new WizardDialogBuilder(wizardBuilder.build(),
                HosProjectMgmtBundle.message("import.module.dialog.title"));
        wizardDialogBuilder
                .setProject(actionEvent.getProject())
                .setMinimumSize(JBUI.size(new Dimension(SystemInfo.isWindows ? 870 : 950, 650)));
        // The help URL comes from the "ide.import.module.help.url" key; if the returned string is
        // not a valid URL, only a warning is logged and the dialog opens without a help URL.
        try {
            wizardDialogBuilder.setHelpUrl(
                    new URL(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.import.module.help.url")));
        } catch (MalformedURLException exception) {
            LOGGER.warn(exception);
        }

        wizardDialogBuilder.build().show();
    }
}
