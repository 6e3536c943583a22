/*
 * Npm Stage-model ETS preview provider for HarmonyOS modules. isEnablePreview resolves the module,
 * rejects OpenHarmony modules and then runs the stage npm ETS check. init sets the SDK paths from
 * HvigorSdkWrapper after the parent init and loads the tutorial text. Start arguments first get an
 * API-dependent font path and then the hos global keys. Refresh arguments and the front-end URL go
 * through HosProjectUtil.
 */
package com.huawei.deveco.previewer.hos.runtimeos.npm;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkWrapper;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.npm.NpmStageETSProvider;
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
 * hos 项目下Npm Stage模型ETS预览提供者类
 */
public class HosNpmETSStageProvider extends NpmStageETSProvider {
    /**
     * 构造函数
     *
     * @param project 当前project
     */
    protected HosNpmETSStageProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // Reset at the start so that an earlier file's message does not carry over when this file
        // fails one of the checks below.
        unsupportedMsg = null;
        if (!setNpmStageModule(file)) {
            return false;
        }
        // Runs only after a module is found, so OpenHarmony files are refused before the
        // stage-specific check is reached.
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        if (!isStageNpmEtsPreview(module, file)) {
            return false;
        }
        return true;
    }

    private boolean setNpmStageModule(@NotNull VirtualFile file) {
        // The field is assigned even when the lookup gives null; the false return keeps later
        // checks from using it.
        module = PropertyUtil.getModuleModel(project, file);
        if (module == null) {
            return false;
        }
        return true;
    }

    private void setSdkPath() {
        // Called from init after super.init, so these paths replace any that the parent has set.
        eTSSdkPath = HvigorSdkWrapper.getLocalETSPath(project);
        previewerSdkPath = HvigorSdkWrapper.getPreviewerPath(project);
    }

    /**
     * 获取刷新预览的json参数
     *
     * @return 刷新预览的json参数
     */
    public JSONObject getRefreshPreviewArgs() {
        // A null parent result becomes an empty object before HosProjectUtil updates it.
        JSONObject ref = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        return HosProjectUtil.updateRefreshPreviewArgs(ref);
    }

    /**
     * 初始化
     *
     * @param module ohos模块模型
     */
    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // Must follow super.init so that the HvigorSdkWrapper paths are the final field values.
        setSdkPath();
        TutorialManager.getInstance(project).ifPresent(
                tutorial -> tutorial.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }

    /**
     * 获取开启预览的json参数
     *
     * @return getStartPreviewArgs json
     * @throws PreviewInterruptedException 预览中断
     */
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // The fallback to an empty object lets setFontPath and getGlobalArgs work even when the
        // parent returns null.
        JSONObject etsNpmStageArgs = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        // 适配鸿蒙字体
        setFontPath(etsNpmStageArgs, apiVersion);
        JSONObject globalArgs = getGlobalArgs(etsNpmStageArgs);
        globalArgs.put("projectType", "hos");
        globalArgs.put("apiVersion", apiVersion);
        // sdkVersion here always comes from HvigorSdkWrapper and does not depend on the SDK
        // provider.
        globalArgs.put("sdkVersion", HvigorSdkWrapper.getPreviewerVersion(project));
        return etsNpmStageArgs;
    }

    /**
     * All three conditions must hold. For example, apiVersion 10 with a HvigorSdkDataController
     * puts its fonts path under "-hsp", while apiVersion 8 or any other provider type leaves the
     * arguments unchanged.
     */
    private void setFontPath(JSONObject etsStageArgs, int apiVersion) {
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null && apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
            // 传入SDK字体路径
            getLaunchStageArg(etsStageArgs).put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
        }
    }
}
