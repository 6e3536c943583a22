/*
 * Marks OpenHarmony-module files as handled by this quick-preview version controller and decides
 * whether the project's SDK supports variable-aware quick preview. Support requires both the
 * previewer version and the ETS version to be at or above one fixed minimum.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OhosQuickPreviewVersionController implements QuickPreviewVersionController {
    private static final Logger LOG = Logger.getInstance(OhosQuickPreviewVersionController.class);

    /**
     * Minimum version, as four numeric parts, that both SDK versions must reach.
     */
    private static final int[] QUICK_PREVIEW_VARIABLE_SUPPORTED_VERSION = {3, 2, 9, 5};

    @Override
    public boolean isAvailableController(Project project, VirtualFile previewFile) {
        return PropertyUtil.isOpenHarmonyModule(project, previewFile);
    }

    @Override
    public boolean isSdkLaterThanVariableSupportedVersion(Project project) {
        SdkProvider sdkController = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkController == null) {
            return false;
        }
        String previewerVersion;
        String eTSVersion;
        try {
            previewerVersion = sdkController.getPreviewerVersion();
            eTSVersion = sdkController.getETSVersion();
        } catch (PreviewInterruptedException exception) {
            LOG.warn("Getting sdk version failed.");
            return false;
        }
        return PropertyUtil.isEqualOrGreater(previewerVersion, QUICK_PREVIEW_VARIABLE_SUPPORTED_VERSION)
            && PropertyUtil.isEqualOrGreater(eTSVersion, QUICK_PREVIEW_VARIABLE_SUPPORTED_VERSION);
    }
}
