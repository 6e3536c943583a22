/*
 * Decides whether a .visual component file in an FA-mode "har" module of an OpenHarmony project
 * can be previewed, and builds it as one page outside any router. isEnablePreview checks the
 * project kind and then the module and file through isNpmFAVisualPreviewable. isVerificationPassed
 * checks path and API availability on the PSI file and the minimum visual version, then stores
 * url, module and file for the later steps. init installs a compile-arg model rooted at
 * src/main/ets in "npm" mode. build compiles only url and throws PreviewInterruptedException after
 * showing the log when the build fails.
 */
package com.huawei.deveco.previewer.ohos.npm;

import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.ets.ETSFAPreviewProvider;
import com.huawei.deveco.previewer.ohos.ets.ETSVisualFAProvider;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Npm FA Visual Provider.
 */
public class NpmFAVisualProvider extends ETSVisualFAProvider {
    private static final Logger LOG = Logger.getInstance(NpmFAVisualProvider.class);

    /**
     * Npm FA Visual Provider's constructor.
     *
     * @param project The related project
     */
    protected NpmFAVisualProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        return isNpmFAVisualPreviewable(module, file);
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // The PSI file is looked up through the module's own project rather than the provider's
        // project field.
        PsiFile psiFile = FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file);
        // Each check returns as soon as it fails, so only the first failing check decides the
        // result.
        if (!isPathOrApiAvailable(psiFile)) {
            return false;
        }

        // isLowerThanMinNpmVisualVersion stores the reason itself, so this branch only needs to
        // return.
        if (isLowerThanMinNpmVisualVersion(project)) {
            return false;
        }

        String pageUrl = FileUtil.getNpmNormalizeFilePath(module, file);
        // An empty normalized path yields no page, and the method returns false without a reason.
        if (pageUrl.length() == 0) {
            return false;
        }
        // Cuts the text at the last dot, so "pages/Card.visual" gives url "pages/Card"; without a
        // dot, url keeps its earlier value.
        int index = pageUrl.lastIndexOf(".");
        if (index >= 0) {
            url = pageUrl.substring(0, index);
        }
        this.module = module;
        this.file = file;
        isNonRoutePage = true;
        return true;
    }

    /**
     * Asks PropertyUtil whether the project is below the minimum OpenHarmony visual version. If
     * so, it formats the npm.visual.comp.sdk.version prompt with "OpenHarmony" and the printable
     * minimum version, stores it in unsupportedMsg and returns true. A false result leaves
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

    /**
     * Check whether the test visual file belongs to Npm FA Visual module.
     *
     * @param module OHOS module
     * @param file File
     * @return {@code true} only when it's OHOS FA Visual's.
     */
    public boolean isNpmFAVisualPreviewable(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // All four checks must hold: API type "faMode", module type "har", extension exactly
        // "visual", and PropertyUtil accepting the file as a visual component. A null extension
        // fails the third check.
        if (!"faMode".equals(module.getApiType())) {
            return false;
        }
        if (!"har".equals(module.getModuleType())) {
            return false;
        }
        if (!"visual".equals(file.getExtension())) {
            return false;
        }
        if (!PropertyUtil.isVisualComponent(project, file)) {
            return false;
        }
        return true;
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        // super.init runs first, so the fields set below take precedence over any values it
        // assigns.
        super.init(module);
        isNonRoutePage = true;
        // The incremental root is src/main/ets even though the previewed file is .visual. The
        // compile-arg model uses the same directory as aceModuleRoot.
        incrementalRoot = Path.of(module.getModulePath(), "src/main/ets").toString();
        model = new NpmFAVisualCompileArgModel();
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
    }

    @Override
    protected void setBuildTaskRouterParam() {
        ArrayList<String> nonRouterPages = new ArrayList<>();
        // A null url goes into the list as an empty string, while the route argument still
        // receives url unchanged.
        nonRouterPages.add(url == null ? "" : url);
        this.routerParam = new BuildTaskRouterParam(null, url, nonRouterPages);
    }

    /**
     * Reads the outer provider's module on each call, so the root always follows the module most
     * recently stored.
     */
    private class NpmFAVisualCompileArgModel extends ETSFAPreviewProvider.ETSFACompileArgModel {
        @Override
        public Map<String, String> getEnvArgs() {
            // put replaces any aceModuleRoot or aceCompileMode entry already in the parent map.
            Map<String, String> map = super.getEnvArgs();
            String incrementalModuleRoot =
                Path.of(NpmFAVisualProvider.this.module.getModulePath(), "src/main/ets").toString();
            map.put("aceModuleRoot", incrementalModuleRoot);
            map.put("aceCompileMode", "npm");
            return map;
        }
    }
}
