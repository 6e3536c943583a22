/*
 * Runs the Hvigor "buildPreviewerResource" task for one module in module mode under the ".preview"
 * build root, for the current product and the module's preview target. The run records its result
 * in instance state that isBuildFailed and getErrorLog read later, so those getters report on the
 * latest run. The two run methods share one path, and the router variant just passes no
 * replacement source path or page. On failure the run also sets the preview state to
 * HVIGOR_FAILED, records a "PreviewCompileError" trace event and stores a user-facing prompt.
 */
package com.huawei.deveco.previewer.ohos.build;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 编译进程
 *
 */
public class BuildProcess {
    private static final Logger LOG = Logger.getInstance(BuildProcess.class);
    @NotNull
    private final Project project;
    private final OhosModuleModel module;
    /**
     * Written only when a run fails, and nothing in this class sets it back to "" after the
     * constructor.
     */
    private String errorLog;
    /**
     * False until a run succeeds, so isBuildFailed returns true before any build has run.
     */
    private boolean isBuildSuccess;

    public BuildProcess(@NotNull Project project, @NotNull OhosModuleModel module) {
        this.errorLog = "";
        this.isBuildSuccess = false;
        this.project = project;
        this.module = module;
    }

    /**
     * 路由环境进行hvigor构建
     */
    public void runWithRouter() {
        // Null for both values means no replacement source path or page is handed to the Hvigor
        // parameters.
        runWithoutRouter(null, null);
    }

    /**
     * 非路由环境或预览sdk下进行hvigor构建
     *
     * @param srcPath 预览页面切换时需要回填的srcPath
     * @param page 预览页面切换时需要回填的page
     */
    public void runWithoutRouter(final String srcPath, final String page) {
        LOG.info("run Hvigor");
        String product = ProductManager.getInstance().getCurrentProduct(module.getProjectModel()).getName();
        String moduleName = module.getModuleName();
        // May be null when no target is known, in which case the builder below falls back to the
        // target name "default".
        String targetName = TargetDataController.getInstance(project, module).getName();

        // The targets array always has exactly one entry, either the module's preview target or
        // "default".
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
                .withProduct(product)
                .withModuleMode()
                .withBuildRoot(".preview")
                .withTaskName("buildPreviewerResource")
                .withModuleNameAndTargets(moduleName, new String[] {Objects.requireNonNullElse(targetName,
                        "default")})
                .withPreviewReplaceSrcPath(srcPath)
                .withPreviewReplacePage(page)
                .withCompileResInc("true");

        isBuildSuccess = HvigorService.buildForPreviewer(project, builder);
        if (!isBuildSuccess) {
            // The manager and the trace service are optional, and when either is absent that step
            // is skipped silently.
            PreviewManager.getInstance(project).ifPresent(manager ->
                    manager.setPreviewStateEnum(PreviewStateEnum.HVIGOR_FAILED));
            Trace.getInstance(project).ifPresent(trace -> trace.trace("PreviewCompileError", new JSONObject()));
            // Stores a localized prompt rather than the Hvigor output itself.
            errorLog = PreviewPrompt.message("go.to.run.info");
        } else {
            LOG.info("Hvigor task is executed successfully.");
        }
    }

    /**
     * Hvigor编译后是否有异常信息
     *
     * @return 是否失败，true表示失败，false表示成功
     */
    public boolean isBuildFailed() {
        return !isBuildSuccess;
    }

    /**
     * 获取hvigor 构建异常信息
     *
     * @return String 错误原因提示。
     */
    public String getErrorLog() {
        return errorLog;
    }
}
