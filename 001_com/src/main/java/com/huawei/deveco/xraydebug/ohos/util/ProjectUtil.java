package com.huawei.deveco.xraydebug.ohos.util;

import com.huawei.debug.process.cpp.XrayService;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;

/**
 * ProjectUtil
 */
public class ProjectUtil {
    /**
     * flag of xraydebug
     */
    public static final String XRAYDEBUG = "xraydebug";
    /**
     * flag of callStack
     */
    public static final String CALLSTACK = "callStack";

    /**
     * Check ohos project model
     *
     * @param project The project model
     * @return true : ohos project model
     */
    public static boolean isOhosProject(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // Only an OhosProjectModel counts. A null model or any other model type gives false.
        if (projectModel instanceof OhosProjectModel) {
            return true;
        }
        return false;
    }

    /**
     * Check debug target is OH C/C++ or not
     *
     * @param xDebugProcess The XDebugProcess
     * @return true : oh c/c++
     */
    public static boolean isOhosDevice(XDebugProcess xDebugProcess) {
        // A null process gives false without asking XrayService.
        if (xDebugProcess == null) {
            return false;
        }
        return XrayService.isOhCppXDebugProcess(xDebugProcess);
    }
}
