package com.huawei.deveco.previewer.ohos.toolchain;

import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.previewer.ohos.TaskResultCallable;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Build tool factory, responsible for providing running and operating objects
 *
 */
public class BuildToolFactory {
    /**
     * Build tool simple factory, responsible for providing running and operating objects
     *
     * @param project IntelliJ IDEA project
     * @param module Ohos module
     * @param param parameters for building tasks
     * @param task Asynchronous execution tasks
     * @return toolchain objects for running and operating
     */
    public static BuildTool getBuildTool(
        @NotNull Project project,
        @NotNull OhosModuleModel module,
        @NotNull CompileArgModel param,
        @NotNull TaskResultCallable task,
        BuildTaskRouterParam... buildTaskRouterParam
        ) {
        // Only ETS models with rollup available for "ets" are built by hvigor. Every other model
        // goes to WebpackProcess, which never receives buildTaskRouterParam.
        if (param instanceof ETSModel && HvigorService.isRollupAvailable(project, "ets", module)) {
            return BuildService.getInstance(project, module, param, task, buildTaskRouterParam);
        }
        return WebpackProcess.getInstance(project, param, task);
    }
}
