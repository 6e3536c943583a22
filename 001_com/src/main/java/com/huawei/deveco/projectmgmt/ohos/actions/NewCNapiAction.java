/*
 * Adds native C/C++ code to a module by rendering the "CNapi" template. update shows the action
 * only for a selected file inside a module that has no src/main/cpp directory and no
 * externalNativeOptions in its build profile, and enables it only once project sync has finished.
 * actionPerformed resolves the same module again, fills a RenderHashMap with project and module
 * values, and runs the template render on a pooled thread.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * New C/C++ File(Napi) Action which allows user to add native code to a module
 *
 */
public class NewCNapiAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(NewCNapiAction.class);

    /**
     * Constructor without any arguments
     */
    public NewCNapiAction() {
        super(ProjectMgmtBundle.message("action.cnapi.name"));
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        Presentation presentation = event.getPresentation();
        // Visibility starts false, so every early return leaves the action hidden; only a module
        // that passes every check makes it visible.
        presentation.setVisible(false);
        if (project == null) {
            return;
        }
        VirtualFile virtualFile = event.getData(CommonDataKeys.VIRTUAL_FILE);
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        if (moduleModel == null || shouldNotShowAction(project, moduleModel)) {
            return;
        }
        presentation.setIcon(Icons.MENU_CNAPI);
        presentation.setVisible(true);
        // The action stays visible but greyed out while sync has not finished.
        presentation.setEnabled(CommonProjectUtil.isSyncFinished(project));
    }

    /**
     * Returns true to hide the action. An existing cpp directory hides it, and so does a
     * build-profile.json5 that yields no JSON object. Otherwise the buildOption object decides: if
     * it is absent the action shows, and if it is present the action hides only when it has an
     * externalNativeOptions property. For example, a profile whose buildOption holds only other
     * keys leaves the action visible.
     */
    private boolean shouldNotShowAction(Project project, final OhosModuleModel moduleModel) {
        // 如果已经存在c++源码目录，不再显示该action
        Path cppDirPath = Paths.get(moduleModel.getModulePath(), "src", "main",
                "cpp").normalize();
        if (Files.exists(cppDirPath) && Files.isDirectory(cppDirPath)) {
            return true;
        }
        JsonObject moduleProfileJsonObject = PsiJsonFileUtil.findPsiFileJsonObject(project,
            Paths.get(moduleModel.getModulePath(), "build-profile.json5"));
        if (moduleProfileJsonObject == null) {
            return true;
        }
        JsonObject buildOptionJsonObject = PsiJsonFileUtil.getPsiJsonObject(
            moduleProfileJsonObject, "buildOption");
        // A profile with no buildOption at all counts as having no native setup, so the action is
        // shown.
        if (buildOptionJsonObject == null) {
            return false;
        }
        return buildOptionJsonObject.findProperty("externalNativeOptions") != null;
    }


    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        // The module is looked up again from the event rather than reused from update; a null
        // model is logged as an error and nothing is rendered.
        OhosModuleModel moduleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(), virtualFile);
        if (moduleModel == null) {
            LOGGER.error("create C/C++ File(Napi) error, cause:get module model error");
            return;
        }
        RenderHashMap renderHashMap = new RenderHashMap();
        // The map carries the template provider and action names, together with the project and
        // module values, into the template renderer.
        renderHashMap.put("templateProviderName", "ohos");
        renderHashMap.put("action", "CNapi");
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        String projectPath = PathUtil.toSystemIndependentName(moduleModel.getProjectModel().getProjectPath());
        // projectFolderName is the last segment of the slash-converted project path; for example,
        // "/work/MyApp" gives "MyApp".
        String projectFolderName = Paths.get(projectPath).getFileName().normalize().toString();
        renderHashMap.put("projectPath", projectPath);
        renderHashMap.put("projectFolderName", projectFolderName);
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        // True only when the project's package type is OHPM.
        renderHashMap.put("hasOhPackageJson5",
            PackageType.OHPM.equals(ProjectUtil.getPackageType(moduleModel.getProjectModel())));
        // Rendering runs on a pooled thread, so actionPerformed returns before any files are
        // generated.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            TemplateRenderClient client = new TemplateRenderClient(renderHashMap);
            client.executeRender();
        });
    }
}
