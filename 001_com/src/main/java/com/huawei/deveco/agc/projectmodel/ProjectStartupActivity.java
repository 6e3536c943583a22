/*
 * When a project opens, runs a background cleanup for cloud projects only. On a separate thread it
 * clears the previous debug build output through CloudProgramProjectService, then clears the
 * previous deploy output through DeployService, then initializes the SDK list versions.
 */
package com.huawei.deveco.agc.projectmodel;

import com.huawei.deveco.projectmgmt.agc.service.DeployService;
import com.huawei.deveco.projectmgmt.agc.template.freemarker.FreeMarkerParam;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * 项目启动初始化构造
 */
public class ProjectStartupActivity implements StartupActivity.Background {
    @Override
    public void runActivity(@NotNull Project project) {
        clean(project);
    }

    private void clean(@NotNull Project project) {
        // runAsync uses the common fork-join pool, so runActivity returns at once and exceptions
        // from these steps are not observed here.
        CompletableFuture.runAsync(() -> {
            CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
            if (!service.isCloudProject()) {
                return;
            }
            // 清空上一次构建产物目录
            service.cleanDebugWorkspace();
            // 清空上一次部署产物目录
            DeployService deployService = project.getService(DeployService.class);
            deployService.cleanDeployWorkspace();
            // init sdk list version
            FreeMarkerParam.AgcSdk.initLatestVersion();
        });
    }
}
