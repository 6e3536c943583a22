/*
 * Project sync step: sets the current product on every sync request. For requests in
 * REQUEST_CODE_LIST it also excludes the project build folder and extra folders through
 * ContentEntriesSetup.
 */
package com.huawei.deveco.build.ohos.sync.module;

import com.huawei.deveco.build.ohos.model.OhosModuleModel;
import com.huawei.deveco.build.ohos.sync.OhosSyncModelResolver;
import com.huawei.deveco.build.ohos.sync.util.OhosBuildSyncUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncProject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Project exclude folder create
 */
public class OhosBuildSyncProjectSetup implements SyncProject {
    private static final Logger LOGGER = Logger.getInstance(OhosBuildSyncProjectSetup.class);

    /**
     * The product is set before the request filter and the null-project check, so it runs even
     * when no exclusion follows.
     */
    @Override
    public void syncProject(@NotNull final ProjectModel projectModel, @NotNull final SyncRequest syncRequest) {
        // 设置当前选择的product
        OhosBuildSyncUtil.setCurrentProduct(projectModel, syncRequest);
        // 检测syncRequest是否需要进行project的file exclude添加动作,如果不是，直接退出
        if (!ContentEntriesSetup.REQUEST_CODE_LIST.contains(syncRequest.getCode())) {
            return;
        }
        Project project = projectModel.getProject();
        if(project == null) {
            return;
        }
        OhosModuleModel ohosModuleModel = OhosSyncModelResolver.getInstance(project).getOhosModuleModel();
        // Without the resolved model the project build and extra folder paths are unknown, so only
        // a log line is written.
        if (ohosModuleModel == null) {
            LOGGER.info("Resolve sync info failed, Please try to sync again!");
            return;
        }
        // The exclusions go to the root module, or else the first module, as chosen inside
        // commitExcludedFolder.
        List<File> projectExcludeFolders = ohosModuleModel.getProjectExtraExcludeFolders(projectModel);
        // 添加构建目录及额外目录为exclude文件夹
        // 如果project面板没有module，就不添加exclude
        ContentEntriesSetup.commitExcludedFolder(project, ohosModuleModel.getProjectBuildDir(projectModel), projectExcludeFolders);
    }
}
