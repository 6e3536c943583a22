/*
 * Lets the "hos" provider claim legacy Gradle projects that are not OHOS Gradle projects, after
 * the HOS SDK environment check with repair.
 */
package com.huawei.deveco.projectmgmt.hos.extensions.openproject;

import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.AbstractOpenProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.GradleProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * HOS平台Gradle工程打开扩展点。
 */
public class HosGradleProjectChecker extends AbstractOpenProjectChecker {
    @Override
    public String getProviderId() {
        return "hos";
    }

    @Override
    public boolean canOpenProject(final VirtualFile file) {
        return isHosGradleProject(file);
    }

    @Override
    public boolean checkEnvironment() {
        return EnvCheckUtil.checkEnvWithHosSdkAndRepair();
    }

    private boolean isHosGradleProject(final VirtualFile file) {
        // A folder that passes the legacy test is still refused when it also passes the OHOS test,
        // so the legacy check alone is not enough to claim it.
        return GradleProjectChecker.isLegacyGradleProject(file, true)
            && !GradleProjectChecker.isOhosGradleProject(file, false);
    }
}
