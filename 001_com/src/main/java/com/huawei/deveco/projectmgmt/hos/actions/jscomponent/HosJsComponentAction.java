/*
 * Adds a "JS Component" entry that opens the component-creation dialog for the selected module.
 * update shows the action only when shouldShowAction accepts the selection, and enables it only
 * once project sync has finished; actionPerformed resolves the module again from the current
 * selection and shows the dialog. The entry is hidden for projects with system standard support,
 * har modules, Java or HAR libraries, modules listing any lite device, and ETS or Java modules.
 * Otherwise it is shown only for selections under the module's src/main/js folder.
 */
package com.huawei.deveco.projectmgmt.hos.actions.jscomponent;

import com.huawei.deveco.projectmgmt.hos.dialog.HosJsComponentDialog;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.hos.utils.HosIconUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * hos js component action
 *
 */
public class HosJsComponentAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(HosJsComponentAction.class);

    /**
     * Label and icon are fixed here; no description is given.
     */
    public HosJsComponentAction() {
        super("JS Component", null, HosIconUtil.JS_COMPONENT);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Presentation presentation = anActionEvent.getPresentation();
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        HosModuleModel moduleModel =
            HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        boolean shouldShowAction = shouldShowAction(moduleModel, virtualFile);
        presentation.setVisible(shouldShowAction);
        // While sync is running the entry stays visible but disabled, because enablement also
        // needs isSyncFinished.
        presentation.setEnabled(shouldShowAction && HosCommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(anActionEvent.getDataContext());
        HosModuleModel moduleModel =
            HosCommonProjectUtil.getSelectFileHosModuleModel(anActionEvent.getProject(), virtualFile);
        // Logs and does nothing if the selection no longer maps to a module.
        if (moduleModel == null) {
            LOGGER.error("new js component error, cause:get module model error");
            return;
        }
        new HosJsComponentDialog(moduleModel).show();
    }

    /**
     * show create js component menu
     *
     * @param moduleModel moduleModel
     * @param virtualFile selected VirtualFile
     * @return true or false
     */
    private boolean shouldShowAction(HosModuleModel moduleModel, VirtualFile virtualFile) {
        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(moduleModel);
        if (hosProjectModel == null || hosProjectModel.isSupportSystemStandard()) {
            return false;
        }
        if (moduleModel == null || virtualFile == null || "har".equals(moduleModel.getModuleType())) {
            return false;
        }
        if (moduleModel.isJavaLibrary() || moduleModel.isHarLibrary()) {
            return false;
        }
        // A single lite device among the module's device types is enough to hide the entry.
        if (moduleModel.getDeviceTypeList().stream().anyMatch(DeviceType.LITE_DEVICE_SET::contains)) {
            return false;
        }
        // Language names are compared without regard to case.
        if (UISyntax.ETS.toString().equalsIgnoreCase(moduleModel.getLanguage())
            || UISyntax.JAVA.toString().equalsIgnoreCase(moduleModel.getLanguage())) {
            return false;
        } else {
            String selectedPath = virtualFile.getCanonicalPath();
            if (selectedPath == null) {
                return false;
            }

            String modulePath = moduleModel.getModulePath();
            // For module path /work/entry this is /work/entry/src/main/js in canonical '/' form.
            String moduleSyntaxPath =
                FileUtil.toCanonicalPath(
                    Paths.get(modulePath, "src", "main", "js")
                        .normalize()
                        .toString());

            // A plain prefix test, so the js folder itself and everything below it qualify.
            return virtualFile.getCanonicalPath().startsWith(moduleSyntaxPath);
        }
    }
}
