/*
 * Resolves IDE project facts for the info center: the registered project model, a numeric OS type
 * derived from it, and whether the user's chosen region is mainland China. getProjectOsType builds
 * on getProjectModel, so a null project or a missing model gets the same result as a non-OHOS
 * project.
 */
package com.huawei.ohos.infocenter.util;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

/**
 * 工程工具类
 */
public final class ProjectUtil {

    private static final Logger LOG = Logger.getInstance(ProjectUtil.class);

    private ProjectUtil() {

    }

    /**
     * 获取工程模型
     *
     * @param project Project
     * @return projectModel
     */
    public static ProjectModel getProjectModel(Project project) {
        if (project == null) {
            LOG.warn("get project model error, cause:project is null.");
            return null;
        }
        // When the model manager has no model, the result is logged with the project name and
        // returned as null rather than thrown.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            LOG.warn("get project model error, cause:project model is null. project: " + project.getName());
            return null;
        }
        return projectModel;
    }

    /**
     * 获取工程的OS类型
     *
     * @param project Project
     * @return 1 表示非OHOS工程模型或Add-on工程
     * 2 表示其他OHOS工程
     */
    public static Integer getProjectOsType(Project project) {
        // A null project, a null model, a non-OHOS model and an add-on project all yield 1; only a
        // non-add-on OHOS model yields 2, so the result is never null.
        ProjectModel projectModel = getProjectModel(project);
        if (projectModel instanceof OhosProjectModel) {
            if (com.huawei.deveco.projectmodel.ohos.util.ProjectUtil.isAddOnProject((OhosProjectModel) projectModel)) {
                return 1;
            } else {
                return 2;
            }
        }
        return 1;
    }

    /**
     * 获取用户设置的国家/地区是否为中国大陆
     *
     * @return 是/否
     */
    public static boolean isProjectChinaCountryCode() {
        String userCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        // Comparing from the literal side makes a null setting return false instead of throwing.
        return "CN".equals(userCountryRegion);
    }

}
