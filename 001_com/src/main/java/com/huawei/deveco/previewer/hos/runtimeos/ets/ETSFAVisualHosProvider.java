/*
 * Adapts the visual-mode FA ETS page preview to HarmonyOS projects by overriding the base visual
 * provider's checks, setup, argument building and front-end URL. isEnablePreview reloads the
 * shared module field from the file, and isVerificationPassed checks that stored module, so
 * enablement should come first. Both argument builders turn a null base result into an empty
 * JSONObject before adding to it. init and setSdkPath use the project's SDK provider when one is
 * registered and otherwise leave the base paths.
 */
package com.huawei.deveco.previewer.hos.runtimeos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.ets.ETSVisualFAProvider;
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
 * The project type is HarmonyOS and visual mode ETS syntax UI page preview.
 */
public class ETSFAVisualHosProvider extends ETSVisualFAProvider {
    public ETSFAVisualHosProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile etsVisualFile) {
        // Files outside an enabled target return early, leaving module at its previous value.
        if (!HosProjectUtil.isEnableTarget(project, etsVisualFile)) {
            return false;
        }

        // reload module
        module = PropertyUtil.getModuleModel(project, etsVisualFile);
        // Needs a module and a positive isETSVisualPreviewable result for this file.
        return module != null && isETSVisualPreviewable(module, etsVisualFile);
    }

    public boolean isVerificationPassed(@NotNull VirtualFile etsVisualFile) {
        // check compile version
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            // The reason goes into unsupportedMsg and the module check is skipped.
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }

        // Checks the module stored by the last isEnablePreview call.
        return isVerificationPassed(module, etsVisualFile);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Guarding against null means the global and launch arguments below always have an object
        // to work on.
        JSONObject jsons = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        JSONObject globals = getGlobalArgs(jsons);
        globals.put("projectType", "hos");
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            globals.put("sdkVersion", sdkProvider.getPreviewerVersion());
            globals.put("apiVersion", apiVersion);
            // For example, apiVersion 9 with a Hvigor SDK provider adds the -hsp font path, while
            // apiVersion 8 or another provider type does not.
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                getLaunchStageArg(jsons)
                        .put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }
        return jsons;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject jsonObject = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());

        return HosProjectUtil.updateRefreshPreviewArgs(jsonObject);
    }

    @Override
    @NotNull
    public String getFrontEndUrl() {
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // Runs after the base setup so its SDK paths take precedence.
        setSdkPath();
        TutorialManager.getInstance(project).ifPresent(tutorialManager ->
                tutorialManager.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    /**
     * Copies the ETS and previewer paths from the SDK provider; without one, both fields are left
     * unchanged.
     */
    private void setSdkPath() {
        SdkProvider sdkProvider = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider)
                .orElse(null);
        if (sdkProvider != null) {
            eTSSdkPath = sdkProvider.getETSPath();
            previewerSdkPath = sdkProvider.getPreviewerPath();
        }
    }
}
