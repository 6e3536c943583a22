package com.huawei.deveco.res.utils;

import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Project 工具类
 */
public class ProjectUtil {
    private ProjectUtil() {
        // Do nothing
    }

    /**
     * 判断项目是否为鸿蒙新项目
     *
     * @param project IDE当前工程
     * @return true表示是鸿蒙项目 ; false表示不是鸿蒙项目
     */
    public static boolean isHosProject(@NotNull Project project) {
        // A null project model fails the instanceof check, so such projects count as not Harmony.
        return getProjectModel(project) instanceof HosProjectModel;
    }

    /**
     * 获取项目模型
     *
     * @param project Intellij Project
     * @return 目标项目模型
     */
    public static ProjectModel getProjectModel(@NotNull Project project) {
        // All project model lookups in this class go through the shared manager.
        return ProjectModelManager.getInstance().getTargetProjectModel(project);
    }
}
