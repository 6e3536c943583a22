/*
 * Module sync step: records the current build target for a module on every sync request. For
 * requests in REQUEST_CODE_LIST it also excludes the module's build folder and extra folders
 * through ContentEntriesSetup, with paths taken from the resolved OhosModuleModel.
 */
package com.huawei.deveco.build.ohos.sync.module;

import com.huawei.deveco.build.ohos.model.OhosModuleModel;
import com.huawei.deveco.build.ohos.sync.OhosSyncModelResolver;
import com.huawei.deveco.build.ohos.sync.util.OhosBuildSyncUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncModule;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Module exclude folder create
 */
public class OhosBuildSyncModuleSetUp implements SyncModule {
    private static final Logger LOGGER = Logger.getInstance(OhosBuildSyncModuleSetUp.class);

    /**
     * Returns quietly when the module has no project model or the model has no IDE project.
     */
    @Override
    public void syncModule(@NotNull final ModuleModel moduleModel, @NotNull final SyncRequest syncRequest) {
        final ProjectModel projectModel = moduleModel.getProjectModel();
        if (projectModel == null) {
            return;
        }
        Project project = projectModel.getProject();
        if (project == null) {
            return;
        }
        // The target is set before the request filter, so it is updated even for requests that
        // skip exclusion.
        final OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        // 设置当前选择的构建目标
        OhosBuildSyncUtil.setCurrentTarget(ohosProduct, moduleModel, syncRequest);
        // 检测syncRequest是否需要进行module的file exclude添加动作,如果不是，直接退出
        if (!ContentEntriesSetup.REQUEST_CODE_LIST.contains(syncRequest.getCode())) {
            return;
        }
        final OhosModuleModel ohosModuleModel = OhosSyncModelResolver.getInstance(project).getOhosModuleModel();
        // Without a resolved model the build and extra folder paths are unknown, so only a log
        // line is written.
        if (ohosModuleModel == null) {
            LOGGER.info("Resolve sync info failed, Please try to sync again!");
            return;
        }
        // Both the extra folders and the build dir come from the same resolved model for this
        // module.
        List<File> moduleExcludeFolders = ohosModuleModel.getModuleExtraExcludeFolders(moduleModel);
        // 添加构建目录及额外目录为exclude文件夹
        // commit内部加入了判断当前项目project对应的module是否为空，所以外面不加判断
        ContentEntriesSetup.commitExcludedFolder(project, ohosModuleModel.getModuleBuildDir(moduleModel), moduleExcludeFolders);
    }
}
