/*
 * Handles a HarmonyOS SDK path change: updates "hwsdk.dir" in the projects that should use that
 * SDK, then rebuilds the IDE SDK table entries and reloads every SDK tag.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.common.message.sdk.SdkChangeListener;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.io.File;

/**
 * hos-sdk变化消息处理器
 */
public class LegacySdkChangeListener implements SdkChangeListener {

    @Override
    public void actionPerformed(String sdkPath) {
        CommonProjectUtil.updateAllProjectLocalProperties("hwsdk.dir", sdkPath, (project) -> {
            ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
            // Projects without a model are left unchanged.
            if (projectModel == null) {
                return false;
            }
            return HosCommonProjectUtil.shouldUseHosSdk(projectModel);
        });
        // 重新构建ide的js类型和sdk
        IdeHarmonySdk.getInstance().createHwSdk(new File(sdkPath));
        // createHwSdk above may queue its table edits, so they can finish after this reload has
        // started.
        HosSdkTagManager sdkTagManager = HosSdkTagManager.getInstance();
        sdkTagManager.loadAll(true);
    }
}
