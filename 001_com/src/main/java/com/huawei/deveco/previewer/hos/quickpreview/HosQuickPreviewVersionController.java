/*
 * Decides whether quick preview applies to a file and whether the project's SDK is new enough for
 * quick-preview variables. Both answers come only from project state: availability from the
 * runtime OS of the file's module, and variable support from the previewer and eTS versions
 * reported by the project's SDK provider.
 */
package com.huawei.deveco.previewer.hos.quickpreview;

import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.quickpreview.QuickPreviewVersionController;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Harmony OS quick preview version controller
 *
 */
public class HosQuickPreviewVersionController implements QuickPreviewVersionController {
    private static final Logger LOG = Logger.getInstance(HosQuickPreviewVersionController.class);
    private static final int[] QUICK_PREVIEW_VARIABLE_SUPPORTED_VERSION = {3, 2, 2, 6};

    @Override
    public boolean isAvailableController(Project project, VirtualFile previewFile) {
        return HosProjectUtil.isEnableTarget(project, previewFile);
    }

    @Override
    public boolean isSdkLaterThanVariableSupportedVersion(Project project) {
        // Empty when the project has no SdkManager or that manager has no provider, and having no
        // SDK reports variable support as off.
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider == null) {
            return false;
        }
        try {
            String previewerVersion = sdkProvider.getPreviewerVersion();
            String eTSVersion = sdkProvider.getETSVersion();
            return PropertyUtil.isEqualOrGreater(previewerVersion, QUICK_PREVIEW_VARIABLE_SUPPORTED_VERSION)
                    && PropertyUtil.isEqualOrGreater(eTSVersion, QUICK_PREVIEW_VARIABLE_SUPPORTED_VERSION);
        } catch (PreviewInterruptedException exception) {
            LOG.warn("Getting sdk version failed.");
            return false;
        }
    }
}
