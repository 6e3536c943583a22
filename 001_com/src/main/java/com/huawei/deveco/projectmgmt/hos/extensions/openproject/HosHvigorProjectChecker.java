/*
 * Claims hvigor projects for the "hos" provider when the runtime OS set that ProjectUtil reads for
 * the folder includes "HarmonyOS". Before opening, it runs the HOS SDK check with repair.
 * isHosHvigorProject is public and static, so other code can call it without an instance.
 */
package com.huawei.deveco.projectmgmt.hos.extensions.openproject;

import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.AbstractOpenProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

/**
 * HOS平台hvigor工程打开扩展点。
 */
public class HosHvigorProjectChecker extends AbstractOpenProjectChecker {
    @Override
    public String getProviderId() {
        return "hos";
    }

    @Override
    public boolean canOpenProject(final VirtualFile file) {
        return isHosHvigorProject(file);
    }

    @Override
    public boolean checkEnvironment() {
        return EnvCheckUtil.checkEnvWithHosSdkAndRepair();
    }

    /**
     * 判断是否HOS平台hvigor工程。
     *
     * @param file 文件对象。
     * @return true为满足条件，false为不满足条件。
     */
    public static boolean isHosHvigorProject(final VirtualFile file) {
        Set<String> runtimeOSSet = ProjectUtil.getRuntimeOSSet(file);
        // A null set and an empty set both mean no runtime OS was found, so the project is not
        // claimed.
        if (runtimeOSSet == null || runtimeOSSet.isEmpty()) {
            return false;
        }
        // Only membership counts, and the match is exact and case-sensitive: a set such as
        // {"HarmonyOS", "X"} returns true, while {"harmonyos"} returns false.
        return runtimeOSSet.contains("HarmonyOS");
    }
}
