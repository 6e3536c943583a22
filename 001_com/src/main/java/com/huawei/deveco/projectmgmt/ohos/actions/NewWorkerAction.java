/*
 * Adds a worker to the selected module through NewWorkerDialog. update hides the action when there
 * is no project or no resolvable module. Otherwise it picks a dark or light icon by theme, shows
 * the action only when every device type of the module is default, tablet or phone, and enables it
 * once sync finishes. actionPerformed resolves the module again and opens the dialog.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewWorkerDialog;
import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * New Worker Action which allows user to create new worker
 */
public class NewWorkerAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewWorkerAction.class);
    /**
     * Read once when the class initializes; the constructor reads the same bundle key separately.
     */
    private static final String WORKER_NAME = ProjectMgmtBundle.message("action.worker.name");
    /**
     * Immutable set of the device IDs for which creating a worker is offered.
     */
    private static final Set<String> SUPPORT_WORKER_DEVICE_SET = ImmutableSet.of(DeviceType.DEFAULT.getDeviceId(), DeviceType.TABLET.getDeviceId(), DeviceType.PHONE.getDeviceId());

    /**
     * NewWorkerAction
     */
    public NewWorkerAction() {
        super(ProjectMgmtBundle.message("action.worker.name"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        // A null model ends the action with a logged error and no dialog.
        if (moduleModel == null) {
            LOGGER.error("create service widget error, cause:get module model error");
            return;
        }
        NewWorkerDialog newWorkerDialog = new NewWorkerDialog(moduleModel);
        newWorkerDialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        Project project = anActionEvent.getProject();
        if (project == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        Presentation presentation = anActionEvent.getPresentation();
        if (moduleModel == null) {
            presentation.setVisible(false);
            return;
        }

        // The icon is chosen on each update from the current Darcula theme check.
        presentation.setIcon(UIUtil.isUnderDarcula() ? Icons.MENU_WORKER_DARK : Icons.MENU_WORKER_LIGHT);
        // A single device type outside the set hides the action. An empty device type list passes
        // containsAll, so in that case the action is shown.
        boolean isDeviceSupport = SUPPORT_WORKER_DEVICE_SET.containsAll(moduleModel.getDeviceTypeList());
        if (isDeviceSupport) {
            // The text is set only when the action will be visible; otherwise the presentation
            // keeps its existing text.
            presentation.setText(WORKER_NAME);
        }
        presentation.setVisible(isDeviceSupport);
        presentation.setEnabled(CommonProjectUtil.isSyncFinished(project));
    }
}
