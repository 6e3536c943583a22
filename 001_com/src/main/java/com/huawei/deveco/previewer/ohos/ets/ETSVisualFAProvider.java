/*
 * Decides whether a `.visual` file in an OpenHarmony module can be previewed under the FA model,
 * checks its location and API level, and resolves its route URL. When the resolved URL is the
 * marker "unsupported", the page is treated as a non-route page and verification needs a source
 * path from which a non-route URL can be found. `isVerificationPassed` stores `module` and `file`,
 * which `init` then uses to point the incremental and visual roots at the `src/main/supervisual`
 * tree.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class ETSVisualFAProvider extends ETSFAPreviewProvider {
    protected ETSVisualFAProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }

        // 2.根据文件类型和模块类型，判断是否可以进行左中右视图预览
        return isETSVisualPreviewable(module, file);
    }

    /**
     * Passes only if `primaryInvalid` accepts the file and its extension is exactly "visual".
     */
    public boolean isETSVisualPreviewable(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (primaryInvalid(module, file)) {
            return false;
        }

        if (!"visual".equals(file.getExtension())) {
            return false;
        }

        return true;
    }

    /**
     * Conversion to a PSI file comes first because both the path/API check and `setUrl` work on
     * the PSI file.
     */
    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        PsiFile psiFile = FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file);
        if (!isPathOrApiAvailable(psiFile)) {
            return false;
        }

        if (!setUrl(psiFile)) {
            return false;
        }

        // "unsupported" marks a page with no route; `isNonRoutePage` is reset to false otherwise,
        // so a stale value does not carry over.
        if ("unsupported".equals(this.url)) {
            this.isNonRoutePage = true;
            this.srcPath = FAUtil.getSrcPath(module, psiFile);
            if (!hasNonRouteUrl(this.srcPath, psiFile)) {
                // Failure here is reported with no message.
                this.unsupportedMsg = null;
                return false;
            }
        } else {
            this.isNonRoutePage = false;
        }

        this.module = module;
        this.file = file;
        return true;
    }

    /**
     * A null PSI file fails with no message; files outside `src/main/supervisual` or API versions
     * below 8 fail with a prompt.
     */
    public boolean isPathOrApiAvailable(PsiFile psiFile) {
        if (psiFile == null) {
            this.unsupportedMsg = null;
            return false;
        }

        String filePath = psiFile.getVirtualFile().getPath();
        if (!Path.of(filePath).startsWith(Path.of(module.getModulePath(), "src/main/supervisual"))) {
            this.unsupportedMsg = PreviewPrompt.message("visual.path.range");
            return false;
        }

        // FA调试API版本小于8不能预览
        if (ProjectDataController.getInstance(project).getApiVersion() < 8) {
            this.unsupportedMsg = PreviewPrompt.message("open.sdk.compile.version");
            return false;
        }
        return true;
    }

    @Override
    public @NotNull String getFrontEndUrl() {
        return getVisualFrontEndUrl();
    }

    /**
     * Replaces the inherited incremental root with one resolved against `src/main/supervisual` and
     * sets the visual root for the file.
     */
    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        this.incrementalRoot = FAUtil.getAceModuleRoot(module, this.file, "src/main/supervisual");
        this.visualRoot = FAUtil.getAceSuperVisualPath(module, this.file);
    }
}
