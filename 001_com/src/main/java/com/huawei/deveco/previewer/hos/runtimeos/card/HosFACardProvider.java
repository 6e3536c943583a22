/*
 * Adapts the inherited FA-model card preview to HarmonyOS projects. It follows the ETS stage card
 * provider but accepts faMode modules and sets the JS and previewer SDK paths. isEnablePreview
 * stores the file's module in the inherited module field, and isVerificationPassed later checks
 * against that stored module, so the enable check must come first. Start arguments gain apiVersion
 * and sdkVersion globals, plus -hsp under the same API-9 Hvigor condition.
 */
package com.huawei.deveco.previewer.hos.runtimeos.card;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.card.FACardPreviewProvider;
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
 * Fa卡片预览的提供者
 *
 */
public class HosFACardProvider extends FACardPreviewProvider {

    /**
     * Constructor
     *
     * @param project 项目上下文
     */
    public HosFACardProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile cardFile) {
        // Rejects files whose module is not a HarmonyOS target, then modules that are not faMode,
        // then files that are not card pages.
        if (!HosProjectUtil.isEnableTarget(project, cardFile)) {
            return false;
        }
        module = PropertyUtil.getModuleModel(project, cardFile);
        if (module == null || !"faMode".equals(module.getApiType())) {
            return false;
        }
        return isCardPage(module, cardFile);
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // Runs after the parent's init, so jsSdkPath and sdkPath from the SDK provider override
        // the parent's values; without a provider they stay as the parent left them.
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            jsSdkPath = sdkProvider.getJSPath();
            sdkPath = sdkProvider.getPreviewerPath();
        }

        TutorialManager.getInstance(project)
                .ifPresent(manager -> manager.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile faCardFile) {
        // An OH API version under 8 stops verification with the hos.hvigor.compile.version message
        // before the inherited module-based check runs.
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }
        return isVerificationPassed(module, faCardFile);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject args = super.getStartPreviewArgs();
        JSONObject global = getGlobalArgs(args);
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        // Without an SDK provider the parent's arguments are returned unchanged; with one,
        // apiVersion comes from the project data and sdkVersion from the previewer version.
        if (sdkProvider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            global.put("apiVersion", apiVersion);
            global.put("sdkVersion", sdkProvider.getPreviewerVersion());
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                getLaunchStageArg(args).put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }
        return args;
    }

    @Override
    public @NotNull String getFrontEndUrl() {
        // The same openharmony-to-harmony and ohpreviewer-to-hpreviewer rewrite as the stage card
        // provider.
        return super.getFrontEndUrl()
                .replace("openharmony", "harmony")
                .replace("ohpreviewer", "hpreviewer");
    }
}
