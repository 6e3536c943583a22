/*
 * After a sync, loads all SDK tag data through the shared OhSdkTagManager, but only for project
 * models that CommonProjectUtil says should use the OHOS SDK.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import com.huawei.deveco.projectmgmt.ohos.sdk.tag.OhSdkTagManager;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PostSync;

import org.jetbrains.annotations.NotNull;

/**
 * 加载SDK信息
 */
public class SdkTagLoad implements PostSync {
    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // Any other project returns without touching the tag manager.
        if (!CommonProjectUtil.shouldUseOhosSdk(projectModel)) {
            return;
        }
        OhSdkTagManager sdkTagManager = OhSdkTagManager.getInstance();
        sdkTagManager.loadAll(false);
    }
}
