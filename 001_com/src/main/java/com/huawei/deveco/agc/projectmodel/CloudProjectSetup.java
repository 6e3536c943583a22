/*
 * Prepares a cloud program project after project setup. It runs in the background and only acts
 * when the project's CloudProgramProjectService reports a cloud project. Any exception from these
 * steps is logged as a warning.
 */
package com.huawei.deveco.agc.projectmodel;

import com.huawei.deveco.projectmgmt.agc.template.freemarker.FreeMarkerParam;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.spellchecker.SpellCheckerManager;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * 云开发项目初始化
 */
public class CloudProjectSetup implements ProjectSetUp{
    private static final Logger LOGGER = Logger.getInstance(CloudProjectSetup.class);

    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel) {
        Project project = projectModel.getProject();
        // Without a project there is no service to query, so setup is skipped.
        if (project == null) {
            return;
        }
        // The work runs asynchronously, so projectSetUp returns at once and its callers never wait
        // on these steps.
        CompletableFuture.runAsync(()->{
            CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
            if (service.isCloudProject()) {
                try {
                    LOGGER.info("cloud program project setup");
                    // 初始化AppGallery Connect function request window
                    service.setFunctionRequestWindowAvailable();
                    // 获取最新的ag sdk版本
                    FreeMarkerParam.AgcSdk.initLatestVersion();
                    // spell拼写检查添加白名单
                    SpellCheckerManager.getInstance(project).acceptWordAsCorrect("agconnect", project);
                    LOGGER.info("cloud program project setup success");
                } catch (Exception e) {
                    // An exception stops the remaining steps but is only logged; nothing is
                    // rethrown to the caller.
                    LOGGER.warn(e);
                }
            }
        });
    }
}
