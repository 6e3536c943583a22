/*
 * Npm FA-model ETS preview provider for HarmonyOS modules. isEnablePreview resolves the module
 * into the inherited field and rejects OpenHarmony modules before running the FA npm ETS check.
 * init replaces the ETS and previewer SDK paths with the ones from HvigorSdkWrapper and loads the
 * tutorial text. The start arguments gain projectType, apiVersion and sdkVersion, plus an SDK font
 * path under "-hsp" from API 9 on. Refresh arguments and the front-end URL are passed through
 * HosProjectUtil.
 */
package com.huawei.deveco.previewer.hos.runtimeos.npm;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkWrapper;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.npm.NpmFAETSProvider;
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
 * Hos Npm FA 类型（ets下）应用预览提供类
 */
public class HosNpmETSFAProvider extends NpmFAETSProvider {
    /**
     * 构造
     *
     * @param project 当前project
     */
    protected HosNpmETSFAProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // Cleared first so that a message left over from an earlier file is not reported when this
        // file is rejected by the checks below.
        unsupportedMsg = null;
        if (!setNpmFaModule(file)) {
            return false;
        }
        // module is non-null here, because setNpmFaModule returns true only after a successful
        // lookup.
        if (!isFANpmEtsPreview(module, file)) {
            return false;
        }
        return true;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }

    /**
     * 初始化
     *
     * @param ohosModuleModel ohos模块模型
     */
    public void init(@NotNull OhosModuleModel ohosModuleModel) {
        super.init(ohosModuleModel);
        // These are assigned after super.init, so they are the values left in the fields once
        // initialization finishes.
        eTSSdkPath = HvigorSdkWrapper.getLocalETSPath(project);
        previewerSdkPath = HvigorSdkWrapper.getPreviewerPath(project);
        TutorialManager.getInstance(project).ifPresent(
                tutorial -> tutorial.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    /**
     * 获取开启预览的json
     *
     * @return getStartPreviewArgs json
     * @throws PreviewInterruptedException 预览中断
     */
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Unlike the refresh path, the parent result is used as it is, with no empty-object
        // fallback.
        JSONObject etsNpmArgs = super.getStartPreviewArgs();
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        JSONObject global = getGlobalArgs(etsNpmArgs);
        SdkProvider sdkProvider = SdkManager.getInstance(project)
            .map(SdkManager::getSdkProvider)
            .orElse(null);
        if (sdkProvider != null) {
            // This sdkVersion is replaced by the put at the end of the method, because a later put
            // on the same key overwrites the earlier value.
            global.put("sdkVersion", sdkProvider.getPreviewerVersion());
            // For example, apiVersion 8 skips the font path, while apiVersion 9 with a Hvigor SDK
            // controller adds "-hsp" to the launch-stage arguments.
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                // 传入SDK字体路径
                getLaunchStageArg(etsNpmArgs).put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }
        // These three keys are written whether or not an SDK provider was found.
        global.put("projectType", "hos");
        global.put("apiVersion", apiVersion);
        global.put("sdkVersion", HvigorSdkWrapper.getPreviewerVersion(project));
        return etsNpmArgs;
    }

    /**
     * 获取刷新预览的json参数
     *
     * @return 刷新预览的json参数
     */
    public JSONObject getRefreshPreviewArgs() {
        JSONObject ref = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        return HosProjectUtil.updateRefreshPreviewArgs(ref);
    }

    /**
     * Returns false when no module is found or the file belongs to an OpenHarmony module; in both
     * cases the module field keeps what the lookup returned.
     */
    private boolean setNpmFaModule(@NotNull VirtualFile file) {
        module = PropertyUtil.getModuleModel(project, file);
        if (module == null) {
            return false;
        }
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        return true;
    }
}
