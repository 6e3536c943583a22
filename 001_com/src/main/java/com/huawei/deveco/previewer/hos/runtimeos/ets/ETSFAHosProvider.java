/*
 * Adapts the FA-model ETS page preview to HarmonyOS projects by overriding the base provider's
 * checks, setup, launch and refresh arguments, and front-end URL. isEnablePreview reloads the
 * shared module field from the file, and isVerificationPassed then checks that stored module, so
 * enablement is expected to run first. init and getStartPreviewArgs fetch the project's SDK
 * provider and skip their SDK steps when none exists. Start arguments are tagged with projectType
 * hos.
 */
package com.huawei.deveco.previewer.hos.runtimeos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.ets.ETSFAPreviewProvider;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The project type is HarmonyOS and the FA model ETS syntax UI page preview.
 */
public class ETSFAHosProvider extends ETSFAPreviewProvider {
    /**
     * ETSFAHosProvider
     *
     * @param project idea project
     */
    protected ETSFAHosProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile etsFile) {
        // adapt to project type
        if (!HosProjectUtil.isEnableTarget(project, etsFile)) {
            return false;
        }

        // reload module
        module = PropertyUtil.getModuleModel(project, etsFile);
        // The page is previewable only when a module was found and isInvalidPage reports false for
        // it.
        return module != null && !isInvalidPage(module, etsFile);
    }

    public boolean isVerificationPassed(@NotNull VirtualFile etsFile) {
        // check compile version
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            // Stored for the caller to show; the module-level check below is not reached.
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }

        // Relies on the module left by the preceding isEnablePreview call.
        return isVerificationPassed(module, etsFile);
    }

    @Override
    public void init(@NotNull OhosModuleModel ohosModuleModel) {
        // Base setup first, so the ETS and previewer paths below replace whatever it set when an
        // SDK provider exists.
        super.init(ohosModuleModel);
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

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject etsArgs = super.getStartPreviewArgs();
        JSONObject global = getGlobalArgs(etsArgs);
        global.put("projectType", "hos");
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            global.put("apiVersion", apiVersion);
            global.put("sdkVersion", sdkProvider.getPreviewerVersion());
            // The -hsp font path is added only from API version 9 with a Hvigor SDK provider; with
            // apiVersion 8 only apiVersion and sdkVersion are written.
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                getLaunchStageArg(etsArgs)
                        .put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }
        return etsArgs;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        // A null result from the base class becomes an empty object so the update helper always
        // gets a JSONObject.
        JSONObject ref = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());

        return HosProjectUtil.updateRefreshPreviewArgs(ref);
    }
}
