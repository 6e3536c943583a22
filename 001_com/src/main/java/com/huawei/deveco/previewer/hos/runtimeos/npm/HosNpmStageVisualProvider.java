/*
 * Extends the npm stage visual previewer for HarmonyOS projects. It decides whether a .visual file
 * can be previewed, reports an SDK that is below the minimum version, and adds HarmonyOS values to
 * the start and refresh arguments. init reads the ArkTS and previewer SDK paths from the project's
 * SdkProvider and loads the tutorial text. getStartPreviewArgs adds global hos keys to the
 * parent's arguments. For hvigor SDKs at API 9 or above it also adds an -hsp font path.
 */
package com.huawei.deveco.previewer.hos.runtimeos.npm;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.npm.NpmStageVisualProvider;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class HosNpmStageVisualProvider extends NpmStageVisualProvider {
    protected HosNpmStageVisualProvider(
        @NotNull Project project) {
        super(project);
    }
 
    @Override
    public boolean isEnablePreview(
        @NotNull VirtualFile virtualFile) {
        // Stores the resolved module in the inherited module field, which
        // isNpmStageVisualPreviewable is then given. A null module means the file belongs to no
        // known module.
        module = PropertyUtil.getModuleModel(project, virtualFile);
        if (module == null) {
            return false;
        }
        // OpenHarmony modules are rejected, so this provider handles only HarmonyOS modules. The
        // extension test is case-sensitive, so a file ending in "Visual" fails, and a file with no
        // extension (null) also fails.
        if (PropertyUtil.isOpenHarmonyModule(project, virtualFile)) {
            return false;
        }
        if (!"visual".equals(virtualFile.getExtension())) {
            return false;
        }
        return isNpmStageVisualPreviewable(module, virtualFile);
    }
 
    @Override
    protected boolean isLowerThanMinNpmVisualVersion(Project stageProject) {
        // On a version that is too low, the prompt is filled with the platform name and the
        // minimum version text and kept in unsupportedMsg for the caller to show.
        if (HosProjectUtil.isLowerThanMinHosNpmVisualVersion(stageProject)) {
            // $NON-NLS-1$
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("npm.visual.comp.sdk.version"), "HarmonyOS",
                // $NON-NLS-1$
                HosProjectUtil.getMinHosVisualVersionLog());
            return true;
        }
        return false;
    }
 
    @Override
    public void init(@NotNull OhosModuleModel moduleModel) {
        super.init(moduleModel);
        // 获取arkts和previewer的sdk
        SdkProvider sdk = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (null != sdk) {
            eTSSdkPath = sdk.getETSPath();// arkTs sdk path
            previewerSdkPath = sdk.getPreviewerPath();
        }
 
        // The tutorial text is reloaded on each init call, but only when a tutorial manager
        // exists.
        TutorialManager tutorialManager = TutorialManager.getInstance(project).orElse(null);
        if (null != tutorialManager) {
            tutorialManager.setTutorialText(TutorialResolverUtil.loadTutorialText());
        }
    }
 
    /**
     * 在父类启动参数上追加hos全局参数，api9及以上的hvigor工程追加-hsp字体路径
     */
    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject startPreviewArg = super.getStartPreviewArgs();
        SdkProvider sdk = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (null != sdk) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
 
            // The keys below are written into the object that getGlobalArgs returns for the
            // parent's arguments. With no SDK provider, the parent's arguments are returned
            // untouched.
            JSONObject globalArgs = getGlobalArgs(startPreviewArg);
            // $NON-NLS-1$
            globalArgs.put("projectType", "hos");
            // $NON-NLS-1$
            globalArgs.put("sdkVersion", sdk.getPreviewerVersion());
            // $NON-NLS-1$
            globalArgs.put("apiVersion", apiVersion);
 
            // Both conditions are needed because getFontsPath exists only on
            // HvigorSdkDataController. For example, API 8 or a Gradle provider adds no -hsp entry.
            // If the font lookup fails, -hsp is set to an empty string.
            if (apiVersion >= 9 && sdk instanceof HvigorSdkDataController) {
                JSONObject stageArgs = getLaunchStageArg(startPreviewArg);
                stageArgs.put("-hsp", ((HvigorSdkDataController) sdk).getFontsPath());
            }
        }
        return startPreviewArg;
    }
 
    @NotNull
    @Override
    public String getFrontEndUrl() {
        // Starts from the parent's URL and lets HosProjectUtil apply the HarmonyOS changes.
        // getRefreshPreviewArgs follows the same pattern.
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }
 
    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject jsonObject = super.getRefreshPreviewArgs();
        return HosProjectUtil.updateRefreshPreviewArgs(jsonObject);
    }
}
