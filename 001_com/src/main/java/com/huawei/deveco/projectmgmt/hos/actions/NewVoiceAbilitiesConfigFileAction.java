/*
 * Adds an action that creates a voiceabilities.json profile for the module of the selected file,
 * through a dialog. update shows the action only when shouldShowAction accepts the selected file's
 * module, and enables it only after project sync has finished. actionPerformed resolves the module
 * again from the event's VIRTUAL_FILE data, since nothing is kept between the two calls. It stops
 * with an error dialog if the profile already exists under the module's default resource
 * directory. Otherwise it opens VoiceAbilitiesDialog with the project and the module model.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.huawei.deveco.projectmgmt.hos.dialog.VoiceAbilitiesDialog;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.IconsUtils;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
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
 * This is the action which generates voiceabilities.json file, is the entry of creating voiceabilities.json.
 */
public class NewVoiceAbilitiesConfigFileAction extends AnAction {
    private static final Logger LOGGER = Logger.getInstance(NewVoiceAbilitiesConfigFileAction.class);
    private static final String ACTION_NAME = HosProjectMgmtBundle.message("voiceAbility.action.name");
    /**
     * The path starts with a slash, so plain concatenation with the module's default resource
     * directory gives "<resources>/base/profile/voiceabilities.json".
     */
    private static final String VOICE_ABILITIES_PATH = "/base/profile/voiceabilities.json";

    /**
     * Constructor.
     */
    public NewVoiceAbilitiesConfigFileAction() {
        super(ACTION_NAME);
        // The icon is set on the template presentation, so each presentation copied from it starts
        // with this icon.
        this.getTemplatePresentation().setIcon(IconsUtils.APP_MULTIPLIER);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Objects.requireNonNull(event, "event should not be null");
        Project project = event.getProject();
        // Without a project or its base path nothing can be resolved, so the action only logs and
        // returns.
        if (project == null || project.getBasePath() == null) {
            LOGGER.error("create VoiceAbilitiesConfig File error, cause:get module model error");
            return;
        }

        VirtualFile selectFile = event.getData(CommonDataKeys.VIRTUAL_FILE);
        // selectFile is null when the event carries no file; the lookup then has to yield null for
        // the action to stop below.
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(event.getProject(), selectFile);
        if (moduleModel == null) {
            LOGGER.error("create VoiceAbilitiesConfig File error, cause:get module model error");
            return;
        }

        String jsonPath = moduleModel.getDefaultResource() + VOICE_ABILITIES_PATH;
        // The check goes to the local file system, not the VFS. An existing profile is never
        // overwritten; the user is shown its system-dependent path instead.
        if (new File(jsonPath).exists()) {
            Messages.showErrorDialog(project,
                HosProjectMgmtBundle.message("voiceAbility.file.exists.msg", FileUtil.toSystemDependentName(jsonPath)),
                HosProjectMgmtBundle.message("voiceAbility.file.exists.title"));
            return;
        }
        // The dialog is built only after every check has passed, so it always receives a non-null
        // module model.
        VoiceAbilitiesDialog dialog = new VoiceAbilitiesDialog(project, moduleModel);
        dialog.show();
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Objects.requireNonNull(event, "event should not be null");
        boolean visible = shouldShowAction(event);
        Presentation presentation = event.getPresentation();
        // Visibility and enabled state are set independently: during sync the action can be
        // visible but disabled, and it is enabled even when hidden.
        presentation.setVisible(visible);

        Project project = event.getProject();
        presentation.setEnabled(HosCommonProjectUtil.isSyncFinished(project));
    }

    /**
     * Returns true only when the module and its project model both resolve, the project does not
     * support the system standard, and the module is neither a HAR nor a Java library; each failed
     * check returns false at once.
     */
    private boolean shouldShowAction(AnActionEvent anActionEvent) {
        VirtualFile selectFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(),
            selectFile);
        if (moduleModel == null) {
            return false;
        }

        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(moduleModel);
        if (hosProjectModel == null) {
            return false;
        }
        if (hosProjectModel.isSupportSystemStandard()) {
            return false;
        }

        if (moduleModel.isHarLibrary() || moduleModel.isJavaLibrary()) {
            return false;
        }
        return true;
    }
}
