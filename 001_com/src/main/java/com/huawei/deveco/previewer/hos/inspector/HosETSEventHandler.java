/*
 * Serves inspector requests for ETS previews on top of ETSEventHandler. It sends the preview
 * server the list of SDK component files, and it resolves the source path of the file being
 * previewed. For Gradle-based ACE previews, getSrcPath builds a path under /src/main/ets/ from the
 * file's module model; in all other cases it defers to the parent. getJSBundlePath passes that
 * source path to PreviewUtil, and every lookup uses the project given at construction.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.ets.ETSEventHandler;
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
import java.util.ArrayList;
import java.util.Optional;

/**
 * 预览前端传输事件处理处理
 */
public class HosETSEventHandler extends ETSEventHandler {
    /**
     * Command name sent to the server; the HML handler sends the same name but with a jsSdkPath
     * argument instead of a file list.
     */
    private static final String INSPECTOR_SDK_FILES = "inspectorSdkFiles";
    private static final String FILE_PATHS = "filePaths";
    private static final String ETS_SDK_PATH = "etsSdkPath";

    /**
     * Prefix joined with the component name, so a component name X gives /src/main/ets/X.
     */
    private static final String SRC_MAIN_ETS = "/src/main/ets/";

    private final Project project;

    public HosETSEventHandler(Project project) {
        super(project);
        this.project = project;
    }

    public void sendInspectorSdkPaths() {
        ModuleModel module = PreviewUtil.getCurrentModuleByProject(this.project);
        // Without a current module nothing is sent, and the server receives no file list.
        if (module == null) {
            return;
        }
        Optional<SdkManager> sdkManagerOptional = SdkManager.getInstance(this.project);
        // A missing SDK manager or provider falls back to an empty ETS path rather than stopping
        // the send.
        String etsPath = sdkManagerOptional.map(SdkManager::getSdkProvider).map(SdkProvider::getETSPath).orElse("");
        String directory = Path.of(etsPath, "component").toString();

        JSONObject args = new JSONObject();
        args.put(ETS_SDK_PATH, directory);
        // The list comes from the inherited directory scan and is stored as an array next to the
        // directory it was read from.
        ArrayList<String> filePaths = getAllFilesInDirectory(directory);
        args.put(FILE_PATHS, filePaths.toArray(new String[0]));

        Optional<ServerManager> serverManager = ServerManager.getInstance(this.project);
        // The command is sent only when a server manager exists for the project; otherwise the
        // call ends silently.
        serverManager.ifPresent(
            server -> server.sendCommand(ServerManager.decorateCommand(INSPECTOR_SDK_FILES, args)));
    }

    public String getModulePath() {
        return PreviewUtil.getCurrentModulePath(this.project);
    }

    @Override
    public String getSrcPath() {
        Optional<PreviewManager> previewManager = PreviewManager.getInstance(this.project);
        VirtualFile virtualFile = previewManager.map(PreviewManager::getCurrentFile).orElse(null);
        // No current preview file yields an empty source path rather than null.
        if (virtualFile == null) {
            return "";
        }

        if (PreviewUtil.isACEGradlePreview(this.project)) {
            // PSI is read inside a read action, as the platform requires for PSI access.
            Computable<PsiFile> computable = () -> PsiManager.getInstance(this.project).findFile(virtualFile);
            PsiFile psiFile = ApplicationManager.getApplication().runReadAction(computable);
            HosModuleModel module = GradlePreviewUtil.getModuleModel(this.project, virtualFile.getPath());
            // A file with no Gradle module model returns an empty path instead of a bare prefix.
            if (module == null) {
                return "";
            }
            return SRC_MAIN_ETS + GradlePreviewUtil.getJsComponentName(module, psiFile);
        }

        return super.getSrcPath();
    }

    public String getJSBundlePath(String moduleName) {
        // The module name argument is ignored; the result depends only on the project and the
        // current source path.
        return PreviewUtil.getCurrentJSBundlePath(this.project, getSrcPath());
    }
}
