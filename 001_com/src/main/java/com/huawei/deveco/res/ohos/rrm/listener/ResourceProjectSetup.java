/*
 * When project-model setup finishes for an OhosProjectModel, registers the config-file change
 * listeners through the project's dispatcher service; other model types are ignored.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 *
 * OhosProjectModel初始化后，注册文件变更监听
 *
 */
public class ResourceProjectSetup implements ProjectSetUp {
    private static final Logger LOG = LogLabelUtil.getLogger(OhosProjectStarter.class);

    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel) {
        // Any other ProjectModel implementation returns before listener registration.
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        LOG.info("the ohos project model setup.");
        Project project = projectModel.getProject();
        ResourceFileListenerDispatcher.getInstance(project).registerFileChangeListener(project);
    }
}
