/*
 * Static checks that sort a project by the type of the target project model that
 * ProjectModelManager returns for it. A HosProjectModel counts as a Gradle project and an
 * OhosProjectModel satisfies the OhosHVigor check. The standard check also needs the
 * HosProjectModel to support the system standard. A null model fails all three.
 */
package com.huawei.deveco.hos.harmony.project;

import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.project.Project;

public class HosProjectModelDetail {
    public static boolean isGradleProject(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel instanceof HosProjectModel) {
            return true;
        }
        return false;
    }

    public static boolean isOhosHVigorProject(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel instanceof OhosProjectModel) {
            return true;
        }
        return false;
    }

    public static boolean isGradleAndStandardProject(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // The cast runs only after instanceof has passed, so a model of any other type returns
        // false without an exception.
        if (projectModel instanceof HosProjectModel && ((HosProjectModel) projectModel).isSupportSystemStandard()) {
            return true;
        }
        return false;
    }
}
