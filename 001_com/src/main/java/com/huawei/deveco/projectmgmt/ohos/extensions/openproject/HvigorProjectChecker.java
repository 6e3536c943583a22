/*
 * Claims Hvigor-format projects for opening, using the project-model ProjectUtil for detection.
 * The environment check is EnvCheckUtil's check-and-repair with the OpenHarmony SDK, and opening
 * uses the inherited default.
 */
package com.huawei.deveco.projectmgmt.ohos.extensions.openproject;

import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

public class HvigorProjectChecker extends AbstractOpenProjectChecker {
    @Override
    public String getProviderId() {
        return "ohos";
    }

    @Override
    public boolean canOpenProject(VirtualFile file) {
        return ProjectUtil.isHvigorProject(file);
    }

    @Override
    public boolean checkEnvironment() {
        return EnvCheckUtil.checkEnvWithOhSdkAndRepair();
    }

    /**
     * 是否Hvigor格式工程
     *
     * @param projectRootFile 待检测工程的跟目录虚拟化File
     * @return 是hvigor格式工程返回true,否返回false
     */
    @Deprecated
    public static boolean isHvigorProject(VirtualFile projectRootFile) {
        // Requires hvigorfile.js or hvigorfile.ts plus build-profile.json5 directly in the root; a
        // null root gives false. canOpenProject does not call this method.
        if (projectRootFile != null) {
            VirtualFile hvigorFile = projectRootFile.findChild("hvigorfile.js");
            VirtualFile hvigorTsFile = projectRootFile.findChild("hvigorfile.ts");
            VirtualFile buildProfile = projectRootFile.findChild("build-profile.json5");
            return (hvigorFile != null || hvigorTsFile != null) && buildProfile != null;
        }
        return false;
    }
}
