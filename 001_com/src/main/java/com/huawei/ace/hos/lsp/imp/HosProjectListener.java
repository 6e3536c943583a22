/*
 * Hooks into project open and close. Opening a HOS project subscribes a new HosProjectSyncListener
 * to its Gradle sync events. Closing any project drops its cached module set and its SDK module
 * list.
 */
package com.huawei.ace.hos.lsp.imp;

import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.SdkUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import org.jetbrains.annotations.NotNull;

/**
 * 监听项目打开、关闭事件.
 *
 */
public class HosProjectListener implements ProjectManagerListener {
    private static final Logger LOG = ArkLogUtil.getLogger(HosProjectListener.class);

    @Override
    public void projectOpened(@NotNull Project project) {
        if (!ProjectUtil.isHosProject(project)) {
            return;
        }
        LOG.info("start to register the Project Sync Listener");
        GradleSyncState.subscribe(project, new HosProjectSyncListener());
    }

    @Override
    public void projectClosed(@NotNull Project project) {
        // Runs without the HOS check, so closed projects leave no entries in either cache.
        HosProjectSyncListener.removeInitParamCache(project);
        SdkUtil.clearProjectModuleList(project);
    }
}
