/*
 * Adapts the stage-model ETS page preview to HarmonyOS projects by overriding the base provider's
 * checks, setup, launch and refresh arguments, and front-end URL. isEnablePreview reloads the
 * shared module field, and isVerificationPassed then validates that stored module, so the calls
 * are expected in that order. init and getStartPreviewArgs look up the project's SDK provider and
 * skip their SDK work when none exists. Start arguments are tagged with projectType hos.
 */
package com.huawei.deveco.previewer.hos.runtimeos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.ets.ETSStagePreviewProvider;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ETSStageHosProvider extends ETSStagePreviewProvider {
    /**
     * ETSStageHosProvider
     *
     * @param project idea project
     */
    protected ETSStageHosProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile etsStageFile) {
        // adapt to project type
        if (!HosProjectUtil.isEnableTarget(project, etsStageFile)) {
            return false;
        }

        // reload module
        module = PropertyUtil.getModuleModel(project, etsStageFile);
        // Requires a module and a false primaryInvalid result for this file.
        return module != null && !primaryInvalid(module, etsStageFile);
    }

    public boolean isVerificationPassed(@NotNull VirtualFile etsStageFile) {
        // check compile version
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            // The caller reads this reason from unsupportedMsg; the module check is not reached.
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }

        // Uses the module stored by the preceding isEnablePreview call.
        return isVerificationPassed(module, etsStageFile);
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        // Base setup runs first so the SDK paths assigned below override its values when an SDK
        // provider is present.
        super.init(module);
        SdkProvider sdkProvider = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider)
                .orElse(null);
        if (sdkProvider != null) {
            eTSSdkPath = sdkProvider.getETSPath();
            previewerSdkPath = sdkProvider.getPreviewerPath();
        }
        TutorialManager tutorialManager = TutorialManager.getInstance(project).orElse(null);
        if (tutorialManager != null) {
            tutorialManager.setTutorialText(TutorialResolverUtil.loadTutorialText());
        }
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        // A null base result is replaced by an empty object so the update helper always receives a
        // JSONObject.
        JSONObject ref = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());

        return HosProjectUtil.updateRefreshPreviewArgs(ref);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject etsStageArgs = super.getStartPreviewArgs();
        JSONObject globalArgs = getGlobalArgs(etsStageArgs);
        globalArgs.put("projectType", "hos");
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            globalArgs.put("sdkVersion", sdkProvider.getPreviewerVersion());
            globalArgs.put("apiVersion", apiVersion);
            // The -hsp font path needs both API version 9 or higher and a Hvigor SDK provider;
            // apiVersion 8 yields only the sdkVersion and apiVersion entries.
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                getLaunchStageArg(etsStageArgs)
                        .put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }
        return etsStageArgs;
    }

    @Override
    public @NotNull String getFrontEndUrl() {
        // Passes the base URL through the HarmonyOS update helper.
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }
}
