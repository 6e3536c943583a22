/*
 * Post-sync step that reloads all SDK tags through one tag manager: the OpenHarmony one for
 * standard projects, and the HarmonyOS one for other projects that use the HarmonyOS SDK. Projects
 * that match neither condition load nothing.
 */
package com.huawei.deveco.projectmgmt.hos.sync;

import com.huawei.deveco.projectmgmt.hos.sdk.HosSdkTagManager;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.sdk.tag.OhSdkTagManager;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync;

import org.jetbrains.annotations.NotNull;

/**
 * Sdk tag load
 */
public class HosSdkTagLoad implements PostSync {
    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!HosCommonProjectUtil.shouldUseHosSdk(projectModel)
            && !isStandardProject(projectModel)) {
            return;
        }

        // Standard projects are tested first, so a standard project that also uses the HarmonyOS
        // SDK still takes the OpenHarmony tag path.
        if (isStandardProject(projectModel)) {
            OhSdkTagManager sdkTagManager = OhSdkTagManager.getInstance();
            sdkTagManager.loadAll(false);
            return;
        }

        HosSdkTagManager sdkTagManager = HosSdkTagManager.getInstance();
        sdkTagManager.loadAll(false);
    }

    /**
     * 是否是标准化工程，只有hos工程才会已标准化
     * @param projectModel 工程信息
     * @return 是否支持标准化
     *
     */
    private static boolean isStandardProject(ProjectModel projectModel) {
        // True only for a HosProjectModel that reports system-standard support; any other model
        // type counts as non-standard.
        return projectModel instanceof HosProjectModel
                && ((HosProjectModel) projectModel).isSupportSystemStandard();
    }
}
