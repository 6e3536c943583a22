/*
 * Adapts the ETS stage-model visual previewer to this project type. isEnablePreview checks the
 * target and stores the module, and isVerificationPassed reads that stored module.
 * isVerificationPassed rejects service or data abilities and unsupported SDK versions with a user
 * message. init runs the superclass first, then fills the SDK paths and tutorial text. Start
 * arguments gain the project type, previewer version and API version, and refresh arguments and
 * the front-end URL pass through HosProjectUtil.
 */
package com.huawei.deveco.previewer.hos.runtimeos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.ets.ETSVisualStageProvider;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * ETS Stage模型可视化预览
 *
 */
public class ETSStageVisualHosProvider extends ETSVisualStageProvider {
    private static final Logger LOG = Logger.getInstance(ETSStageVisualHosProvider.class);

    public ETSStageVisualHosProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile visualFile) {
        if (!HosProjectUtil.isEnableTarget(project, visualFile)) {
            return false;
        }
        // Stores the module in the inherited field for later checks; when the target check above
        // fails, the field keeps its earlier value.
        module = PropertyUtil.getModuleModel(project, visualFile);
        return module != null && isVisualPreviewable(module, visualFile);
    }

    public boolean isVerificationPassed(@NotNull VirtualFile visualFile) {
        if (HosProjectUtil.isServiceOrDataAbility(project, visualFile)) {
            // The prompt points the user at the config.json under the stored module's path, so the
            // module set by isEnablePreview must not be null here.
            Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("pa.unable.to.preview"), configPath);
            return false;
        }

        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }
        LOG.info(unsupportedMsg);
        // Delegates the remaining checks to the superclass overload that takes the stored module.
        return isVerificationPassed(module, visualFile);
    }

    private void setSdkPath() {
        // With no SdkManager or no SDK provider, both SDK paths keep whatever value they had.
        SdkProvider sdkProvider = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            eTSSdkPath = sdkProvider.getETSPath();
            previewerSdkPath = sdkProvider.getPreviewerPath();
        }

    }

    /**
     * 初始化SdkPath和教程文本, 先调用super方法
     *
     * @param module moduleModel
     */
    @Override
    public void init(@NotNull OhosModuleModel module) {
        // The superclass runs first, so when a provider exists the paths set next replace any the
        // superclass assigned to the same fields.
        super.init(module);
        setSdkPath();
        TutorialManager.getInstance(project)
                .ifPresent(manager -> manager.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        final JSONObject jsonObject = super.getStartPreviewArgs();

        // Without an SDK provider none of the keys below are added, and the superclass arguments
        // are returned as they are.
        SdkProvider sdkProvider = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            JSONObject globalArgs = getGlobalArgs(jsonObject);
            globalArgs.put("projectType", "hos");
            globalArgs.put("sdkVersion", sdkProvider.getPreviewerVersion());
            globalArgs.put("apiVersion", apiVersion);

            // For example, API version 9 with a hvigor provider adds -hsp with its fonts path to
            // the launch stage arguments; API version 8, or another provider type, leaves them
            // untouched.
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                JSONObject launchStageArg = getLaunchStageArg(jsonObject);
                launchStageArg.put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }

        return jsonObject;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject jsonObject = super.getRefreshPreviewArgs();
        // Superclass refresh arguments are post-processed for this project type.
        return HosProjectUtil.updateRefreshPreviewArgs(jsonObject);
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }
}
