/*
 * Serves inspector requests for HML/JS previews on top of HMLEventHandler. It tells the preview
 * server where the JS SDK's api/config directory is, and it resolves the source path of the file
 * being previewed. For Gradle-based ACE previews that path is /src/main/js/ plus the component
 * name from the file's module model; otherwise the parent decides. getCurrentPsiFile supplies the
 * PSI for both branches, and getJSBundlePath reuses the resolved path.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.js.HMLEventHandler;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.util.Optional;

/**
 * 预览前端传输事件处理处理
 */
public class HosHMLEventHandler extends HMLEventHandler {
    /**
     * Same command name as the ETS handler, but here the argument carries a directory rather than
     * a file list.
     */
    private static final String INSPECTOR_SDK_FILES = "inspectorSdkFiles";
    private static final String JS_SDK_PATH = "jsSdkPath";
    /**
     * Prefix joined with the component name, so a component name X gives /src/main/js/X.
     */
    private static final String SRC_MAIN_JS = "/src/main/js/";

    private final Project project;

    public HosHMLEventHandler(Project project) {
        super(project);
        this.project = project;
    }

    public void sendInspectorSdkPaths() {
        ModuleModel module = PreviewUtil.getCurrentModuleByProject(this.project);
        // Without a current module no command is sent.
        if (module == null) {
            return;
        }
        JSONObject args = new JSONObject();
        Optional<SdkManager> sdkManagerOptional = SdkManager.getInstance(this.project);
        // A missing SDK manager or provider gives an empty JS path instead of an exception.
        String jsSdkPath = sdkManagerOptional.map(SdkManager::getSdkProvider).map(SdkProvider::getJSPath)
            .orElse("");
        // Example: a JS SDK path /sdk/js becomes /sdk/js/api/config, using the platform's
        // separator.
        args.put(JS_SDK_PATH, Path.of(jsSdkPath, "api", "config").toString());
        Optional<ServerManager> serverManager = ServerManager.getInstance(this.project);
        // The command is sent only if a server manager exists for the project.
        serverManager.ifPresent(
            server -> server.sendCommand(ServerManager.decorateCommand(INSPECTOR_SDK_FILES, args)));
    }

    @Override
    public String getSrcPath() {
        PsiFile psiFile = getCurrentPsiFile();
        // A missing PSI file, or one with no backing virtual file, yields an empty path so callers
        // never get null.
        if (psiFile == null || psiFile.getVirtualFile() == null) {
            return "";
        }

        if (PreviewUtil.isACEGradlePreview(this.project)) {
            HosModuleModel module = GradlePreviewUtil.getModuleModel(this.project, psiFile.getVirtualFile().getPath());
            // No Gradle module model for the file means no component name, so an empty path is
            // returned.
            if (module == null) {
                return "";
            }
            return SRC_MAIN_JS + GradlePreviewUtil.getJsComponentName(module, psiFile);
        }

        return super.getSrcPath();
    }

    /**
     * Looks up the PSI for the preview's current file inside a read action; returns null when
     * there is no preview manager or no current file.
     */
    private PsiFile getCurrentPsiFile() {
        Optional<PreviewManager> previewManager = PreviewManager.getInstance(this.project);
        VirtualFile virtualFile = previewManager.map(PreviewManager::getCurrentFile).orElse(null);
        if (virtualFile == null) {
            return null;
        }
        Computable<PsiFile> computable = () -> PsiManager.getInstance(this.project).findFile(virtualFile);
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    public String getModulePath() {
        return PreviewUtil.getCurrentModulePath(this.project);
    }

    public String getJSBundlePath(String moduleName) {
        // The module name argument is unused; the bundle path is derived from the project and the
        // current source path.
        return PreviewUtil.getCurrentJSBundlePath(this.project, getSrcPath());
    }
}
