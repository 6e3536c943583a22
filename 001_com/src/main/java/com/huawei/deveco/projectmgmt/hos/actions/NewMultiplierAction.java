/*
 * Provides the menu action that opens the dialog for creating an app multiplier configuration for
 * the entry module that owns the selected file. update resolves the module and shows the item only
 * when shouldShowAction accepts it, enabling it once sync is finished. actionPerformed resolves
 * the module again and refuses to open MultiplierDialog when an easygo.json file already exists
 * under the module's default resource directory. In that case it shows an error dialog instead.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.projectmgmt.hos.dialog.MultiplierDialog;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.IconsUtils;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 新建应用分身菜单项
 *
 */
public class NewMultiplierAction extends AnAction {
    private static final Logger LOGGER = Logger.getInstance(NewMultiplierAction.class);

    private static final String MULTIPLIER_CATEGORY = "Multiplier";

    private static final String ACTION_NAME = HosProjectMgmtBundle.message("action.Hos.Multiplier.text");

    /**
     * This path is appended directly to the module's default resource path, so it carries its own
     * leading separator.
     */
    private static final String EASY_GO_PATH = "/rawfile/easygo.json";

    public NewMultiplierAction() {
        super(ACTION_NAME);
        // The icon is set on the template presentation, so every presentation derived from it
        // starts with this icon.
        getTemplatePresentation().setIcon(IconsUtils.APP_MULTIPLIER);
    }

    /**
     * Both a missing project and a missing base path are logged with the same module-model
     * message, and the action returns.
     */
    @Override
    public void actionPerformed(@NotNull final AnActionEvent event) {
        Objects.requireNonNull(event, "event should not be null");
        final Project project = event.getProject();
        if (project == null || project.getBasePath() == null) {
            LOGGER.error("create Multiplier error, cause:get module model error");
            return;
        }
        VirtualFile selectedFile = CommonDataKeys.VIRTUAL_FILE.getData(event.getDataContext());
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(event.getProject(), selectedFile);

        if (moduleModel == null) {
            LOGGER.error("create Multiplier error, cause:get module model error");
            return;
        }

        // The target file is located by plain string concatenation and checked with java.io.File,
        // and an existing file blocks the dialog. The path is converted to the platform separator
        // only for display in the error message.
        String filePath = moduleModel.getDefaultResource() + EASY_GO_PATH;
        if (new File(filePath).exists()) {
            Messages.showErrorDialog(project, HosProjectMgmtBundle.message("multiplier.file.exists.msg",
                    FileUtil.toSystemDependentName(filePath)),
                    HosProjectMgmtBundle.message("multiplier.file.exists.title"));
            return;
        }
        new MultiplierDialog(project, moduleModel).show();
    }

    /**
     * A missing module model hides and disables the item. Otherwise visibility comes from
     * shouldShowAction and enablement from the sync state, so a hidden item may still be marked
     * enabled.
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        Objects.requireNonNull(event, "event should not be null");

        final VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(event.getDataContext());
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(event.getProject(), virtualFile);
        final Presentation presentation = event.getPresentation();
        if (moduleModel == null) {
            presentation.setEnabled(false);
            presentation.setVisible(false);
            return;
        }
        boolean shouldShowMultiplier = shouldShowAction(moduleModel);
        presentation.setVisible(shouldShowMultiplier);

        presentation.setEnabled(HosCommonProjectUtil.isSyncFinished(event.getProject()));
    }

    /**
     * The checks run from the project level down to the module's device list; the first failing
     * rule hides the item.
     */
    private boolean shouldShowAction(HosModuleModel moduleModel) {
        ProjectModel projectModel = moduleModel.getProjectModel();
        // 非Hos工程不显示
        if (!(projectModel instanceof HosProjectModel)) {
            return false;
        }
        // 支持系统开发不显示
        if (((HosProjectModel) projectModel).isSupportSystemStandard()) {
            return false;
        }
        // compileSdkVersion低于5不显示
        if (moduleModel.getCompileSdkVersion() < 5) {
            return false;
        }
        // 非entry module不显示
        if (!"entry".equals(moduleModel.getModuleType())) {
            return false;
        }
        // 设备形态中既不包括phone也不包括tablet则不显示
        return moduleModel.getDeviceTypeList().contains(DeviceType.PHONE.getDeviceId()) ||
                moduleModel.getDeviceTypeList().contains(DeviceType.TABLET.getDeviceId());
    }
}
