/*
 * Accepts a project only when its target project model is an OhosProjectModel, its entry module
 * exists and has a current target, and that module is an OhosModuleModel for which
 * DebuggerUtil.isHarmonyRunTime returns false. Each check returns false as soon as it fails, so a
 * module on the Harmony runtime is never accepted here.
 */
package com.huawei.deveco.debugger.ohos.deployment;

import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.openapi.project.Project;

/**
 * Default check for OHOS projects that do not use the Harmony runtime
 */
public class OhosProjectExistImpl implements OhosProjectExist {
    @Override
    public boolean isOhosProject(Project project) {
        final ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (!(projectModel instanceof OhosProjectModel)) {
            return false;
        }
        ModuleModel moduleModel = ProjectUtil.getEntryModule(project);
        if (moduleModel == null) {
            return false;
        }
        // The current target is only checked for presence; its value is not used further.
        OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
        if (currentTarget == null) {
            return false;
        }
        // This check must pass before the cast in the return statement.
        if (!(moduleModel instanceof OhosModuleModel)) {
            return false;
        }
        return !DebuggerUtil.isHarmonyRunTime((OhosModuleModel) moduleModel);
    }
}
