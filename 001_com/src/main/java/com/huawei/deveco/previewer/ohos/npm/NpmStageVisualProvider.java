/*
 * Decides whether a .visual component file in a stage-mode "har" module of an OpenHarmony project
 * can be previewed, builds it as a page outside any router, then writes config files.
 * isEnablePreview checks the project kind and then the module and file through
 * isNpmStageVisualPreviewable. That method also stores module and file once every check passes.
 * isVerificationPassed adds only a minimum visual-version check before deferring to the inherited
 * verification. build compiles only url and throws PreviewInterruptedException on a build failure
 * or on an IOException while writing config files.
 */
package com.huawei.deveco.previewer.ohos.npm;

import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.ets.ETSVisualStageProvider;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Npm Stage Visual Provider.
 */
public class NpmStageVisualProvider extends ETSVisualStageProvider {
    /**
     * Npm Stage Visual Provider's constructor.
     *
     * @param project The related project
     */
    protected NpmStageVisualProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Files outside an OpenHarmony module are refused before any module or file check.
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        return isNpmStageVisualPreviewable(module, file);
    }

    /**
     * Check whether the test visual file belongs Stage Visual Provider.
     *
     * @param module OHOS module
     * @param virtualFile file
     * @return {@code true} only when it's handled by this provider.
     */
    public boolean isNpmStageVisualPreviewable(@NotNull OhosModuleModel module, @NotNull VirtualFile virtualFile) {
        // The checks are API type "stageMode", module type "har", extension exactly "visual", and
        // PropertyUtil accepting the file as a visual component.
        if (!"stageMode".equals(module.getApiType())) {
            return false;
        }

        if (!"har".equals(module.getModuleType())) {
            return false;
        }

        if (!"visual".equals(virtualFile.getExtension())) {
            return false;
        }
        if (!PropertyUtil.isVisualComponent(project, virtualFile)) {
            return false;
        }

        // A passing check also stores module and file, so calling this method replaces the
        // provider's current target even when nothing is previewed afterwards.
        this.module = module;
        this.file = virtualFile;
        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // The version check runs before the inherited verification, so the parent checks are
        // skipped once the stored version message applies.
        if (isLowerThanMinNpmVisualVersion(project)) {
            return false;
        }
        return super.isVerificationPassed(module, file);
    }

    /**
     * When the project is below PropertyUtil's minimum OpenHarmony visual version, this formats
     * the npm.visual.comp.sdk.version prompt with "OpenHarmony" and the printable minimum version,
     * stores it in unsupportedMsg and returns true. Otherwise it returns false and leaves
     * unsupportedMsg unchanged.
     */
    protected boolean isLowerThanMinNpmVisualVersion(Project project) {
        if (PropertyUtil.isLowerThanMinNpmVisual(project, PropertyUtil.getMinOhosVisualVersion())) {
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("npm.visual.comp.sdk.version"),
                "OpenHarmony", PropertyUtil.getMinOhosVisualVersionLog());
            return true;
        }
        return false;
    }

    @Override
    protected void setBuildTaskRouterParam() {
        ArrayList<String> nonRouterPages = new ArrayList<>();
        // A null url goes into the list as an empty string, while the route argument still
        // receives url unchanged.
        nonRouterPages.add(url == null ? "" : url);
        this.routerParam = new BuildTaskRouterParam(null, url, nonRouterPages);
    }

    @Override
    protected void build() {
        BuildProcess buildProcess = new BuildProcess(project, module);
        // Compiles only the url page, passing null instead of a router page.
        buildProcess.runWithoutRouter(null, url);
        if (buildProcess.isBuildFailed()) {
            PreviewerLogToolWindow.printLog(project, buildProcess.getErrorLog());
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("Visual file Build failed.");
        }

        // Config files are written only after a successful build, because a failed build has
        // already thrown.
        try {
            FileUtil.generateConfigFiles(project, module, url);
        } catch (IOException e) {
            // The IOException is rethrown as PreviewInterruptedException, so callers handle a
            // single exception type.
            throw new PreviewInterruptedException("Generate config files error, exception: " + e.getMessage());
        }
    }
}
