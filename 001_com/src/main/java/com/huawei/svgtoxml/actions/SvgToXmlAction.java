/*
 * Offers the svg-to-xml conversion as an IDE action and decides where it shows. update hides the
 * action unless three things hold: the project is a HosProjectModel, no module targets a
 * liteWearable, smartVision or router device, and the selected file or folder is the module root
 * or lies under the module's existing src folder. actionPerformed then opens a resizable
 * SvgToXmlDialog for the selected module, and the dialog does the work.
 */
package com.huawei.svgtoxml.actions;

import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SvgToXmlAction extends AnAction {
    private static final String LITE_WEARABLE = "liteWearable";
    private static final String SMART_VISION = "smartVision";
    private static final String ROUTER = "router";

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        final com.intellij.openapi.module.Module module = LangDataKeys.MODULE.getData(e.getDataContext());
        SvgToXmlDialog svgToXmlDialog = new SvgToXmlDialog(e.getProject(), module);
        svgToXmlDialog.setResizable(true);
        svgToXmlDialog.show();
    }

    @Override
    public final void update(AnActionEvent e) {
        ProjectModelManager projectManager = ProjectModelManager.getInstance();
        ProjectModel targetProjectModel = projectManager.getTargetProjectModel(e.getProject());
        // is hos liteWearable smartVision router project
        if (targetProjectModel instanceof HosProjectModel) {
            List<ModuleModel> moduleModelList = targetProjectModel.getModuleModelList();
            // With no module list, the presentation is left as it was, neither shown nor hidden by
            // this call.
            if (moduleModelList == null) {
                return;
            }

            // Device types from every module are merged into one set, so a type shared by several
            // modules is checked once.
            Set<String> deviceTypeList = new HashSet<>();
            for (ModuleModel moduleModel : moduleModelList) {
                deviceTypeList.addAll(moduleModel.getDeviceTypeList());
            }

            boolean isLiteDevice = false;
            for (String deviceType : deviceTypeList) {
                // One lite device type in any module is enough to hide the action for the whole
                // project.
                if (Set.of(LITE_WEARABLE, SMART_VISION, ROUTER).contains(deviceType)) {
                    isLiteDevice = true;
                    break;
                }
            }

            if (isLiteDevice) {
                e.getPresentation().setVisible(false);
                return;
            }
            e.getPresentation().setVisible(isVisible(e.getDataContext()));
        } else {
            e.getPresentation().setVisible(false);
        }
    }

    private static boolean isVisible(DataContext dataContext){
        final com.intellij.openapi.module.Module module = LangDataKeys.MODULE.getData(dataContext);
        final VirtualFile virtualFile = LangDataKeys.VIRTUAL_FILE.getData(dataContext);

        // Both a module and a selected file are needed in the data context; otherwise the action
        // is hidden.
        if (module == null || virtualFile == null) {
            return false;
        }

        final String selectPath =  toSystemIndependentName(virtualFile.getPath());
        final Project project = module.getProject();
        // The module folder is the project base path joined with the module name. For example,
        // base /p and module entry give /p/entry and a src path of /p/entry/src.
        final String modulePath = toSystemIndependentName(project.getBasePath() + File.separator + module.getName());
        final String srcPath = toSystemIndependentName(modulePath + File.separator + "src");
        final File srcFile = new File(srcPath);
        // The src test is a substring match, so selecting /p/entry/src/main/resources qualifies,
        // while /p/entry/build does not.
        return srcFile.exists() && (selectPath.equals(modulePath) || selectPath.contains(srcPath));
    }

    private static String toSystemIndependentName(String path) {
        // Normalizing removes . and .. parts and trailing separators and yields the platform's
        // separators, so both sides of the comparisons above are in the same form.
        return Paths.get(path).normalize().toString();
    }
}
