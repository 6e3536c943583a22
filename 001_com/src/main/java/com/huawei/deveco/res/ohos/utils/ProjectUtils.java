/*
 * Static helpers that look up the project model for an IntelliJ project through
 * ProjectModelManager and answer questions about it: whether it is an Ohos project, whether it is
 * an add-on project, whether any module targets the HarmonyOS runtime, and where
 * AppScope/app.json5 is. Most methods start from getProjectModel and check that the result is an
 * OhosProjectModel first. requireHosSdkForCurrentModule instead starts from the file in the
 * selected editor and asks ModuleUtils about its module. The class keeps no state.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ProjectUtils
 *
 */
public class ProjectUtils {
    /**
     * Private so the class cannot be instantiated and is used only through its static helpers.
     */
    private ProjectUtils() {

    }

    /**
     * A null model fails the instanceof check, so a project without a model gives false.
     */
    public static boolean isOhosProject(@NotNull Project project) {
        ProjectModel projectModel = getProjectModel(project);
        return projectModel instanceof OhosProjectModel;
    }

    /**
     * Like isOhosProject, but the Ohos model must also pass ProjectUtil.isAddOnProject; a null
     * model or a non-Ohos model gives false.
     */
    public static boolean isHosProject(@NotNull Project project) {
        return Optional.ofNullable(getProjectModel(project))
                .filter(projectModel -> projectModel instanceof OhosProjectModel)
                .map(projectModel -> (OhosProjectModel) projectModel)
                .filter(ProjectUtil::isAddOnProject)
                .isPresent();
    }

    public static boolean hasHarmonyOsTarget(@NotNull Project project) {
        ProjectModel projectModel = getProjectModel(project);
        if (!(projectModel instanceof OhosProjectModel)) {
            return false;
        }
        // Modules that are not OhosModuleModel are skipped; the result is true once any target's
        // runtime OS equals "HarmonyOS" exactly, and false for a project with no modules.
        return projectModel.getModuleModelList()
                .stream()
                .filter(moduleModel -> moduleModel instanceof OhosModuleModel)
                .map(moduleModel -> (OhosModuleModel) moduleModel)
                .anyMatch(ohosModuleModel -> ohosModuleModel.getTargetList()
                        .stream()
                        .anyMatch(ohosTarget -> "HarmonyOS".equals(ohosTarget.getRuntimeOS())));
    }

    /**
     * get project model
     *
     * @param project project
     * @return ProjectModel
     */
    @Nullable
    public static ProjectModel getProjectModel(@NotNull Project project) {
        // May return null when the manager has no model for this project, which is why callers
        // check for null.
        return ProjectModelManager.getInstance().getTargetProjectModel(project);
    }

    /**
     * whether AppScope exist
     *
     * @param projectModel projectModel
     * @return boolean
     */
    public static boolean isAppScopeExist(@NotNull ProjectModel projectModel) {
        // Checks the real file system through java.io.File rather than the virtual file system.
        Path appJson5Path = Paths.get(projectModel.getProjectPath(), "AppScope", "app.json5");
        return appJson5Path.toFile().exists();
    }

    /**
     * Get AppScope/app.json5 file
     *
     * @param project project
     * @return JsonFile
     */
    @Nullable
    public static JsonFile getAppJson5File(@NotNull Project project) {
        ProjectModel projectModel = getProjectModel(project);
        if (projectModel == null) {
            return null;
        }
        Path appJson5Path = Paths.get(projectModel.getProjectPath(), "AppScope", "app.json5");
        // Returns null when the virtual file system has no file at this path.
        VirtualFile appJson5VirtualFile = VirtualFileManager.getInstance().findFileByNioPath(appJson5Path);
        if (appJson5VirtualFile == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(appJson5VirtualFile);
        // A missing PSI file and a PSI file that is not JSON both end in null.
        if (psiFile instanceof JsonFile) {
            return (JsonFile) psiFile;
        }
        return null;
    }

    /**
     * the HOS project is valid only if the current module is referenced to the HOS SDK.
     * @param project the current project
     * @return true indicates the current module is referenced to the HOS SDK
     */
    public static boolean requireHosSdkForCurrentModule(Project project) {
        // With no selected editor, or an editor without a file, this is null and the method
        // returns false.
        VirtualFile currentFile = Optional.ofNullable(FileEditorManager.getInstance(project))
                .map(FileEditorManager::getSelectedEditor)
                .map(FileEditor::getFile)
                .orElse(null);
        if (currentFile == null) {
            return false;
        }
        ModuleModel moduleModel = ModuleUtils.findModuleModelByVirtualFile(project, currentFile);
        // True when ModuleUtils reports the file's module as either a Hos module or a Hos library.
        return ModuleUtils.isHosModule(moduleModel) || ModuleUtils.isHosLibrary(moduleModel);
    }

    /**
     * get ohos project model
     *
     * @param project project
     * @return OhosProjectModel
     */
    @Nullable
    public static OhosProjectModel getOhosProjectModel(@NotNull Project project) {
        // Null when the project has no model or its model is not an OhosProjectModel.
        return Optional.ofNullable(getProjectModel(project))
                .filter(projectModel -> projectModel instanceof OhosProjectModel)
                .map(projectModel -> (OhosProjectModel) projectModel)
                .orElse(null);
    }
}
