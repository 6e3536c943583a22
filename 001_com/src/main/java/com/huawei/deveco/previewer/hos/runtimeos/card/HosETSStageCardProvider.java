/*
 * Adapts the inherited ETS stage card preview to HarmonyOS projects. isEnablePreview filters files
 * and stores the file's module in the inherited module field, which isVerificationPassed later
 * reads, so the enable check must run first for a file. init points the eTS and previewer paths at
 * the project's SDK. The start and refresh argument methods add HarmonyOS fields to what the
 * parent builds.
 */
package com.huawei.deveco.previewer.hos.runtimeos.card;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.card.ETSStageCardPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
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
 * ETS卡片预览的提供者
 *
 */
public class HosETSStageCardProvider extends ETSStageCardPreviewProvider {

    public HosETSStageCardProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile etsCardFile) {
        // Three gates in order: the module's runtime OS must be "HarmonyOS", its API type must be
        // stageMode, and the file must be an ETS card page.
        if (!HosProjectUtil.isEnableTarget(project, etsCardFile)) {
            return false;
        }
        module = PropertyUtil.getModuleModel(project, etsCardFile);
        if (module == null || !"stageMode".equals(module.getApiType())) {
            return false;
        }
        return isETSCardPage(module, etsCardFile);
    }

    @Override
    public boolean inspectorUnsupported() {
        return true;
    }

    @Override
    public void init(@NotNull OhosModuleModel etsCardModel) {
        // The parent's init runs first, so the SDK paths set below replace its values; with no SDK
        // provider they keep what the parent set.
        super.init(etsCardModel);
        SdkProvider etsCardSdk = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (etsCardSdk != null) {
            eTSSdkPath = etsCardSdk.getETSPath();
            previewerSdkPath = etsCardSdk.getPreviewerPath();
        }

        TutorialManager.getInstance(project)
                .ifPresent(tutorialManager -> tutorialManager.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile etsCardFile) {
        // Fails when the OH API version is below 8 (MIN_HVIGOR_HOS_VERSION), e.g. version 7 yields
        // the hos.hvigor.compile.version message; otherwise it defers to the inherited check on
        // the stored module.
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }
        return isVerificationPassed(module, etsCardFile);
    }

    /**
     * 返回启动预览所需要的额外参数
     *
     * @return 额外参数对象
     * @throws PreviewInterruptedException 预览异常
     */
    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject etsCardArgs = super.getStartPreviewArgs();
        JSONObject stageCardGlobal = getGlobalArgs(etsCardArgs);
        SdkProvider provider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (provider != null) {
            // e.g. API 9 with a HvigorSdkDataController adds -hsp, set to its fonts path, to the
            // launch stage arguments; API 8, or another provider type, leaves -hsp out.
            int version = ProjectDataController.getInstance(project).getApiVersion();
            stageCardGlobal.put("apiVersion", version);
            stageCardGlobal.put("sdkVersion", provider.getPreviewerVersion());
            if (version >= 9 && provider instanceof HvigorSdkDataController) {
                getLaunchStageArg(etsCardArgs).put("-hsp", ((HvigorSdkDataController) provider).getFontsPath());
            }
        }
        return etsCardArgs;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        // A null parent result becomes an empty object because updateRefreshPreviewArgs reads and
        // writes its argument; it then sets restart.projectType to hos and creates restart if it
        // is missing.
        JSONObject etsCardRefresh = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        return HosProjectUtil.updateRefreshPreviewArgs(etsCardRefresh);
    }

    @Override
    public @NotNull String getFrontEndUrl() {
        // Replaces openharmony, then ohpreviewer, e.g. .../openharmony/ohpreviewer becomes
        // .../harmony/hpreviewer, the same rewrite as HosProjectUtil.updateFrontEndUrl.
        return super.getFrontEndUrl()
                .replace("openharmony", "harmony")
                .replace("ohpreviewer", "hpreviewer");
    }
}
