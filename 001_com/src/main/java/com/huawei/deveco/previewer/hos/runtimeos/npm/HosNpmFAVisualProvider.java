/*
 * Npm FA-model visual-layout preview provider for HarmonyOS modules. isEnablePreview stores the
 * resolved module, refuses OpenHarmony modules and then delegates the visual preview check. The
 * overridden version check reports a HarmonyOS-specific minimum. init and getStartPreviewArgs both
 * read the project's SDK provider: for the ETS and previewer paths, and for the global keys and
 * the API 9+ font path. The front-end URL and the refresh arguments are passed through
 * HosProjectUtil.
 */
package com.huawei.deveco.previewer.hos.runtimeos.npm;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.npm.NpmFAVisualProvider;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * hos 项目下Npm FA模型可视化布局预览提供者
 */
public class HosNpmFAVisualProvider extends NpmFAVisualProvider {
    /**
     * 构造函数
     *
     * @param project 当前project
     */
    protected HosNpmFAVisualProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // The module field is set before the null check, so it holds null after a failed lookup;
        // unsupportedMsg is not reset in this method.
        module = PropertyUtil.getModuleModel(project, file);
        if (module == null) {
            return false;
        }
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        return isNpmFAVisualPreviewable(module, file);
    }

    /**
     * Returns true when the SDK is too old. It sets unsupportedMsg from the npm visual prompt,
     * filled with "HarmonyOS" and the minimum version text, and formatted with Locale.ENGLISH.
     */
    protected boolean isLowerThanMinNpmVisualVersion(Project faProject) {
        if (HosProjectUtil.isLowerThanMinHosNpmVisualVersion(faProject)) {
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("npm.visual.comp.sdk.version"),
                    "HarmonyOS", HosProjectUtil.getMinHosVisualVersionLog());
            return true;
        }
        return false;
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        SdkProvider sdkProvider =
                SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        // Without an SDK provider both path fields are left as the parent init set them.
        if (sdkProvider != null) {
            eTSSdkPath = sdkProvider.getETSPath();
            previewerSdkPath = sdkProvider.getPreviewerPath();
        }
        TutorialManager.getInstance(project).ifPresent(tutorial -> tutorial.setTutorialText(
                TutorialResolverUtil.loadTutorialText()));
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // The hos keys and the font path are added only when an SDK provider exists; otherwise the
        // parent arguments are returned unchanged, without projectType.
        JSONObject jsonArgs = super.getStartPreviewArgs();
        SdkProvider sdkProvider =
                SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            JSONObject globalArgs = getGlobalArgs(jsonArgs);
            globalArgs.put("projectType", "hos");
            globalArgs.put("sdkVersion", sdkProvider.getPreviewerVersion());
            globalArgs.put("apiVersion", apiVersion);
            // For example, apiVersion 9 with a HvigorSdkDataController adds the fonts path under
            // "-hsp", while apiVersion 8 does not.
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                // 传入SDK字体路径
                getLaunchStageArg(jsonArgs).put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }
        return jsonArgs;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }

    /**
     * 获取刷新预览的json参数
     *
     * @return 刷新预览的json参数
     */
    public JSONObject getRefreshPreviewArgs() {
        // A null parent result becomes an empty object, so HosProjectUtil always has an object to
        // update.
        JSONObject jsonObject = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        return HosProjectUtil.updateRefreshPreviewArgs(jsonObject);
    }
}
