/*
 * Offers "Convert to Library" for selected .visual files and opens NewVisualLibraryDialog with
 * them. update requires a config provider for the project base path and a clicked file whose
 * module targets SDK 9 or later. It also requires an ArkTS default module above SDK 7, and that
 * every selected file is a .visual file backed by a valid custom-component .ets file, with all
 * files in one module. actionPerformed repeats only the project and selection checks, and requires
 * an OhosProjectModel before showing the dialog.
 */
package com.huawei.bitfun.uidesigner.action;

import com.huawei.bitfun.uidesigner.dialog.NewVisualLibraryDialog;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.utils.EtsPsiUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 将可视化文件转换成库
 *
 */
public class VisualLibraryConvertAction extends DumbAwareAction {

    private static final Logger LOGGER = Logger.getInstance(VisualLibraryConvertAction.class);

    VisualLibraryConvertAction() {
        super("Convert to Library", "New visual library from visual file", null);
    }

    private static boolean isSupportCustomComp(@NotNull ConfigProvider provider) {
        Optional<ModuleModel> defaultModelOpt = provider.getDefaultModel();
        // With no default module the version falls back to 7, which fails the check below.
        int apiVersion = defaultModelOpt.map(ModuleModel::getProjectModel)
            .map(ProjectModel::getCompileSdkVersion)
            .orElse(7);
        // The language must equal the ETS display name, ignoring case.
        boolean isArkUIProject = defaultModelOpt.map(ModuleModel::getLanguage)
            .map(language -> StringUtil.equalsIgnoreCase(UISyntax.ETS.getDisplayName(), language))
            .orElse(false);
        return isArkUIProject && apiVersion > 7;
    }

    private boolean isFilesValid(@NotNull AnActionEvent event, @NotNull ConfigProvider provider) {
        Set<String> moduleSet = new HashSet<>();
        Optional<Project> project = Optional.ofNullable(event.getProject());
        // Checks the multi-selection, while update's SDK check uses only the single VIRTUAL_FILE.
        // An empty array skips the loop and returns true.
        Optional<VirtualFile[]> files = Optional.ofNullable(event.getData(PlatformDataKeys.VIRTUAL_FILE_ARRAY));
        if (files.isEmpty() || project.isEmpty()) {
            return false;
        }
        for (VirtualFile file : files.get()) {
            String name = file.getName();
            if (!name.endsWith(".visual")) {
                return false;
            }

            String filePath = file.getPath();
            // Mirrors the path into the source tree. For example,
            // /m/src/main/supervisual/pages/Card.visual becomes /m/src/main/ets/pages/Card.ets.
            // replace swaps every occurrence, not only the first.
            String etsFilePath = filePath
                .replace("src/main/supervisual", "src/main/ets")
                .replace(".visual", ".ets");
            // Refreshing first lets an .ets file written to disk outside the IDE be found.
            VirtualFile etsFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(etsFilePath));
            if (etsFile == null || !etsFile.exists()) {
                return false;
            }

            PsiFile psiFile = PsiManager.getInstance(project.get()).findFile(etsFile);
            if (!name.endsWith(".visual")
                || psiFile == null
                || !EtsPsiUtil.isValidCustomEtsFile(psiFile)) { // 非有效的自定义组件ets文件
                return false;
            }

            // Files whose module cannot be resolved add nothing, so they do not count toward the
            // one-module limit.
            provider.getModuleName(file).ifPresent(moduleSet::add);
        }
        // Files spread over two or more modules hide the action.
        return moduleSet.size() <= 1;
    }

    private boolean isSupportVisualLibrary(@NotNull ConfigProvider provider, VirtualFile file) {
        Optional<ModuleModel> moduleModel = provider.getModuleModel(file);
        if (moduleModel.isEmpty()) {
            return false;
        }
        // Only SDK 9 and above qualify; a file with no module model hides the action.
        return moduleModel.get().getProjectModel().getCompileSdkVersion() >= 9;
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        Optional<ConfigProvider> providerOpt = Optional.of(event)
            .map(AnActionEvent::getProject)
            .map(Project::getBasePath)
            .map(VisualProjectManager::getProvider);
        Project project = event.getProject();
        Optional<VirtualFile> file = Optional.ofNullable(CommonDataKeys.VIRTUAL_FILE.getData(event.getDataContext()));
        if (providerOpt.isEmpty() || project == null || file.isEmpty()) {
            presentation.setVisible(false);
            return;
        }
        // 兼容api9
        boolean isSupportVisualLibrary = isSupportVisualLibrary(providerOpt.get(), file.get());
        boolean isSupportCustomComp = isSupportCustomComp(providerOpt.get());
        boolean isFilesValid = isFilesValid(event, providerOpt.get()); // 校验文件
        // All three checks run on every update even when an earlier one failed. The action is
        // shown only when all pass, and enabled only after sync.
        presentation.setVisible(isSupportVisualLibrary && isSupportCustomComp && isFilesValid);
        presentation.setEnabled(CommonProjectUtil.isSyncFinished(project));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Optional<Project> project = Optional.ofNullable(event.getProject());
        Optional<VirtualFile[]> files = Optional.ofNullable(event.getData(PlatformDataKeys.VIRTUAL_FILE_ARRAY));
        if (files.isEmpty() || project.isEmpty()) {
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project.get());
        // A null project model also fails this instanceof test and is logged as an error.
        if (!(projectModel instanceof OhosProjectModel)) {
            LOGGER.error("create visual library error, cause:" + "projectModel is null");
            return;
        }
        // The dialog receives every selected file, not only the one update checked for its SDK
        // version.
        new NewVisualLibraryDialog(project.get(), projectModel, files.get()).show();
    }
}
