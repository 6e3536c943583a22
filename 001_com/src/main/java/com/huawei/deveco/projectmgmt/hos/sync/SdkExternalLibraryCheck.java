/*
 * Pre-sync check that, when a HarmonyOS project is created or opened, makes sure the HarmonyOS SDK
 * from the IDE configuration is registered in the IDE SDK table. It compares the home paths of the
 * registered HarmonyOS-type SDKs with the configured SDK location. If those paths do not all lie
 * strictly inside it, it creates the SDK on a pooled thread so the sync is not held up.
 */
package com.huawei.deveco.projectmgmt.hos.sync;

import com.huawei.deveco.projectmgmt.hos.sdk.HarmonySdkType;
import com.huawei.deveco.projectmgmt.hos.sdk.IdeHarmonySdk;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 同步HarmonyOS SDK扩展库 检查
 */
public class SdkExternalLibraryCheck implements PreSync {
    private static final Logger LOGGER = Logger.getInstance(SdkExternalLibraryCheck.class);

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!(projectModel instanceof HosProjectModel)) {
            LOGGER.warn("projectModel is not instanceof HosProjectModel");
            return;
        }
        // Only project creation and project opening run this check.
        if (!SyncRequest.CREATE_PROJECT.equals(syncRequest) && !SyncRequest.OPEN_PROJECT.equals(syncRequest)) {
            return;
        }

        String currentSdkPath = SdkUtil.getSdkLocationFromCfg();
        // With no configured location, there is nothing to register.
        if (StringUtil.isEmpty(currentSdkPath)) {
            return;
        }

        List<Sdk> sdkList = ProjectJdkTable.getInstance().getSdksOfType(HarmonySdkType.getInstance());
        // SDKs without a home path are ignored. Example with /sdk configured: homes /sdk/java/1
        // and /sdk/js/1 pass, while /sdk itself or /other/java fail the test and trigger creation.
        // An empty list passes allMatch, so no SDK is created in that case.
        boolean isInCurrentSdkRoot = sdkList.stream()
            .filter(sdk -> StringUtil.isNotEmpty(sdk.getHomePath()))
            .allMatch(sdk -> FileUtil.startsWith(FileUtil.toSystemIndependentName(sdk.getHomePath()),
                FileUtil.toSystemIndependentName(currentSdkPath))
                && !FileUtil.pathsEqual(sdk.getHomePath(), currentSdkPath));
        if (!isInCurrentSdkRoot) {
            // Creation runs on a background thread and is not awaited, so the sync continues
            // before the SDK is registered.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                LOGGER.info("Add HarmonyOS SDK to JdkTable start");
                IdeHarmonySdk.getInstance().createHwSdk(new File(currentSdkPath));
                LOGGER.info("Add HarmonyOS SDK to JdkTable finished");
            });
        }
    }
}
