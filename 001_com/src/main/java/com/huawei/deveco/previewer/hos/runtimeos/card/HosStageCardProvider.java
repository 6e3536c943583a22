/*
 * Adapts the stage-model card preview to HarmonyOS projects by overriding the base card provider's
 * checks, setup, launch arguments and front-end URL. isEnablePreview stores the file's module in
 * the shared module field, and isVerificationPassed later reads that field, so the two calls are
 * meant to run in that order. init and getStartPreviewArgs each look up the project's SDK provider
 * and keep the base behavior when none is found.
 */
package com.huawei.deveco.previewer.hos.runtimeos.card;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.card.StageCardPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * huawei stagemode card provider
 */
public class HosStageCardProvider extends StageCardPreviewProvider {
    /**
     * HosStageCardProvider Constructor
     *
     * @param project current project
     */
    public HosStageCardProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile cardFile) {
        // Files outside an enabled target are rejected before module is reassigned, so module
        // keeps its earlier value.
        if (!HosProjectUtil.isEnableTarget(project, cardFile)) {
            return false;
        }
        // Assigned even when the checks below fail, so a later verification sees this file's
        // module.
        module = PropertyUtil.getModuleModel(project, cardFile);
        // A null module short-circuits before getApiType is called; otherwise the API type must be
        // stageMode and the file a card page.
        return module != null && "stageMode".equals(module.getApiType()) && isCardPage(module, cardFile);
    }

    @Override
    public void init(@NotNull OhosModuleModel moduleModel) {
        // The base setup runs first so the SDK paths below overwrite its values; with no SDK
        // provider they stay as the base left them.
        super.init(moduleModel);
        SdkProvider provider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (provider != null) {
            jsSdkPath = provider.getJSPath();
            sdkPath = provider.getPreviewerPath();
        }
        TutorialManager.getInstance(project).ifPresent(tutorialManager ->
            tutorialManager.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    public boolean isVerificationPassed(@NotNull VirtualFile stageCardFile) {
        // check compile version
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            // The caller reads the reason from unsupportedMsg, and the module-level check is
            // skipped.
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }

        return isVerificationPassed(module, stageCardFile);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject stageCardArgs = super.getStartPreviewArgs();
        JSONObject stageCardGlobal = getGlobalArgs(stageCardArgs);
        SdkProvider provider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (provider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            stageCardGlobal.put("apiVersion", apiVersion);
            stageCardGlobal.put("sdkVersion", provider.getPreviewerVersion());
            // For example, apiVersion 8 adds apiVersion and sdkVersion but no -hsp font path,
            // which also needs a Hvigor SDK provider.
            if (apiVersion >= 9 && provider instanceof HvigorSdkDataController) {
                getLaunchStageArg(stageCardArgs)
                        .put("-hsp", ((HvigorSdkDataController) provider).getFontsPath());
            }
        }
        return stageCardArgs;
    }

    @Override
    @NotNull
    public String getFrontEndUrl() {
        String url = super.getFrontEndUrl();
        // String.replace swaps every occurrence, and a URL containing neither word comes back
        // unchanged.
        return url.replace("openharmony", "harmony")
            .replace("ohpreviewer", "hpreviewer");
    }
}
