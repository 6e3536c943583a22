/*
 * Decides whether an .ets file in an FA-mode "har" module can be previewed, and builds it as a
 * single page outside any router list. isEnablePreview resolves the module and checks the API
 * type, the module type and the extension. isVerificationPassed then checks the API version and
 * that the file sits under src/main/ets, and stores url, module and file. setBuildTaskRouterParam,
 * build, incrementalCompile and the compile-arg model all read those stored fields. A failed build
 * prints its error log, opens the run log window and throws PreviewInterruptedException.
 */
package com.huawei.deveco.previewer.ohos.npm;

import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.ets.ETSFAPreviewProvider;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Npm FA + ETS Provider.
 */
public class NpmFAETSProvider extends ETSFAPreviewProvider {
    private static final Logger LOG = Logger.getInstance(NpmFAETSProvider.class);

    /**
     * Preview browser content provider's constructor.
     *
     * @param project The related project
     */
    protected NpmFAETSProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // Clears any reason left from an earlier file, so a false result from the module or type
        // checks carries no stale message.
        unsupportedMsg = null;
        // The type check on the next step reads the module field, so it only runs once
        // setOhosModule has returned true.
        if (!setOhosModule(file)) {
            return false;
        }
        if (!isFANpmEtsPreview(module, file)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // API versions below 8 are rejected, with the open.sdk.compile.version prompt stored as
        // the reason.
        if (ProjectDataController.getInstance(project).getApiVersion() < 8) {
            unsupportedMsg = PreviewPrompt.message("open.sdk.compile.version");
            return false;
        }
        // Path.startsWith compares whole path elements, so a file under module/src/main/etsOld
        // does not count as being inside module/src/main/ets.
        if (!Path.of(file.getPath()).startsWith(Path.of(module.getModulePath(), "src/main/ets"))) {
            unsupportedMsg = PreviewPrompt.message("npm.path.range");
            return false;
        }
        String pageUrl = FileUtil.getNpmNormalizeFilePath(module, file);
        // An empty normalized path yields no page, and the method returns false without storing a
        // reason.
        if (pageUrl.length() == 0) {
            return false;
        }
        // Cuts the text at the last dot, so "pages/Index.ets" gives url "pages/Index"; a path with
        // no dot leaves url as it was.
        int index = pageUrl.lastIndexOf(".");
        if (index >= 0) {
            url = pageUrl.substring(0, index);
        }
        this.module = module;
        this.file = file;
        // Flags the page as one outside the router, which matches the single nonRouterPages entry
        // built in setBuildTaskRouterParam.
        isNonRoutePage = true;
        return true;
    }

    /**
     * Check whether the test ETS file belongs to npm FA ETS module.
     *
     * @param ohosModule OHOS module
     * @param file File
     * @return {@code true} only when it's OHOS FA ETS's.
     */
    public boolean isFANpmEtsPreview(@NotNull OhosModuleModel ohosModule, @NotNull VirtualFile file) {
        // All three must hold: API type "faMode", module type "har" and extension exactly "ets".
        // The comparisons are case-sensitive, and a null extension fails.
        if (!"faMode".equals(ohosModule.getApiType())) {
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
    public void init(@NotNull OhosModuleModel module) {
        // super.init runs first, so the three assignments below take precedence over any values it
        // sets for these fields.
        super.init(module);
        isNonRoutePage = true;
        // The incremental root is the same src/main/ets directory that isVerificationPassed
        // requires the file to be in.
        incrementalRoot = Path.of(module.getModulePath(), "src/main/ets").toString();
        model = new NpmFAETSCompileArgModel();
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
        // Compiles only the url page, with null as the first argument instead of a router page.
        buildProcess.runWithoutRouter(null, url);
        if (buildProcess.isBuildFailed()) {
            PreviewerLogToolWindow.printLog(project, buildProcess.getErrorLog());
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("ArkTS file Build failed.");
        }
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException {
        // Only the file stored by isVerificationPassed triggers incremental compilation; edits to
        // any other file return false without compiling.
        if (!Objects.equals(file, virtualFile)) {
            return false;
        }
        return super.incrementalCompile(virtualFile);
    }

    /**
     * Installed by init as model. It takes the parent's environment arguments and points
     * aceModuleRoot at src/main/ets with aceCompileMode "npm".
     */
    private class NpmFAETSCompileArgModel extends ETSFACompileArgModel {
        @Override
        public Map<String, String> getEnvArgs() {
            // put replaces any aceModuleRoot or aceCompileMode entry that the parent map already
            // holds.
            Map<String, String> map = super.getEnvArgs();
            String incrementalModuleRoot = Path.of(module.getModulePath(), "src/main/ets").toString();
            map.put("aceModuleRoot", incrementalModuleRoot);
            map.put("aceCompileMode", "npm");
            return map;
        }
    }
}
