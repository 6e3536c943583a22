package com.huawei.deveco.projectmodel.hos.utils;

import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;

/**
 * Tool class used for projects.
 *
 */
public class ProjectUtil {

    /**
     * Determine project type, true if it is a HarmonyOsProject.
     *
     * @param projectModel the ProjectModel corresponding to the current project.
     * @return true if the project is a HarmonyOS project.
     */
    public static boolean isHarmonyOSProject(ProjectModel projectModel) {
        // A HosProjectModel counts only when it does not support the system standard.
        if (projectModel instanceof HosProjectModel) {
            return !((HosProjectModel) projectModel).isSupportSystemStandard();
        }
        // An OhosProjectModel counts only when it is an add-on project.
        if (projectModel instanceof OhosProjectModel) {
            return com.huawei.deveco.projectmodel.ohos.util.ProjectUtil
                    .isAddOnProject((OhosProjectModel) projectModel);
        }
        // Any other type, including null, is not treated as HarmonyOS.
        return false;
    }
}
