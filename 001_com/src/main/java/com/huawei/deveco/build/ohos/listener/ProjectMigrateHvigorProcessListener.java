/*
 * Listens for project migration and closes the hvigor daemon of the project being migrated from,
 * doing nothing when that source project is null.
 */
package com.huawei.deveco.build.ohos.listener;

import com.huawei.deveco.common.message.projectmgmt.ProjectMigrateListener;
import com.huawei.hvigor.utils.HvigorProcessUtil;
import com.intellij.openapi.project.Project;

import java.util.Objects;

/**
 * 项目迁移关闭hvigor进程
 */
public class ProjectMigrateHvigorProcessListener implements ProjectMigrateListener {
    @Override
    public void actionPerformed(Project sourceProject) {
        if (Objects.isNull(sourceProject)) {
            return;
        }

        HvigorProcessUtil.closeProjectDaemon(sourceProject);
    }
}
