/*
 * Decides whether an .ets file in a stage-mode "har" module can be previewed, builds it as a page
 * outside the route list, then writes config files for it. isEnablePreview resolves the module and
 * checks the API type, the module type and the extension. isVerificationPassed checks version
 * support and the src/main/ets location, then stores url from getNonRoutePage together with module
 * and file. build compiles only url and then calls FileUtil.generateConfigFiles. A build failure
 * and an IOException while writing config files both end in PreviewInterruptedException.
 */
package com.huawei.deveco.previewer.ohos.npm;

import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.ets.ETSStagePreviewProvider;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Npm Stage + ETS Provider.
 */
public class NpmStageETSProvider extends ETSStagePreviewProvider {
    private static final Logger LOG = Logger.getInstance(NpmStageETSProvider.class);

    /**
     * Preview browser content provider's constructor.
     *
     * @param project The related project
     */
    protected NpmStageETSProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // Clears any reason left from an earlier file before the checks run.
        unsupportedMsg = null;
        // isStageNpmEtsPreview reads the module field, so it only runs once setOhosModule has
        // returned true.
        if (!setOhosModule(file)) {
            return false;
        }
        if (!isStageNpmEtsPreview(module, file)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // isVersionSupported is inherited, and this branch returns without setting a reason of its
        // own.
        if (!isVersionSupported()) {
            return false;
        }
        // Path.startsWith compares whole path elements, so module/src/main/etsOld/A.ets is
        // rejected.
        if (!Path.of(file.getPath()).startsWith(Path.of(module.getModulePath(), "src/main/ets"))) {
            LOG.warn("ArkTS page should place under src/main/ets.");
            unsupportedMsg = PreviewPrompt.message("npm.path.range");
            return false;
        }

        // The url comes from getNonRoutePage instead of being derived by cutting off the extension
        // here.
        url = getNonRoutePage(module, file);
        this.module = module;
        this.file = file;
        // This provider marks out-of-route pages with isOutRouteList, and sets it both here and in
        // init.
        isOutRouteList = true;
        return true;
    }

    /**
     * Check whether the test ETS file belongs to npm Stage ETS module.
     *
     * @param ohosModule OHOS module
     * @param file File
     * @return {@code true} only when it's OHOS Stage ETS's.
     */
    public boolean isStageNpmEtsPreview(@NotNull OhosModuleModel ohosModule, @NotNull VirtualFile file) {
        // All three must hold: API type "stageMode", module type "har" and extension exactly
        // "ets". The comparisons are case-sensitive.
        if (!"stageMode".equals(ohosModule.getApiType())) {
            return false;
        }

        if (!"har".equals(ohosModule.getModuleType())) {
            return false;
        }

        if (!"ets".equals(file.getExtension())) {
            return false;
        }
        return true;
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
    public void init() {
        // super.init runs first, so the flag set after it is not overwritten by the parent.
        super.init();
        isOutRouteList = true;
    }

    @Override
    protected void build() {
        BuildProcess buildProcess = new BuildProcess(project, module);
        // Compiles only the url page, passing null instead of a router page.
        buildProcess.runWithoutRouter(null, url);

        if (buildProcess.isBuildFailed()) {
            PreviewerLogToolWindow.printLog(project, buildProcess.getErrorLog());
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("ArkTS file Build failed.");
        }

        // Config files are written only after a successful build, because a failed build has
        // already thrown.
        try {
            FileUtil.generateConfigFiles(project, module, url);
        } catch (IOException e) {
            // The IOException is rethrown as PreviewInterruptedException, so callers see one
            // exception type for both failure kinds.
            throw new PreviewInterruptedException("Generate config files error, exception: " + e.getMessage());
        }
    }
}
