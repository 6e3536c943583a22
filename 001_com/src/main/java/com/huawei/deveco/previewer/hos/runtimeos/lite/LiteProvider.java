/*
 * Lite-model preview provider for HarmonyOS projects. isEnablePreview checks the build target, the
 * SDK version and then the module, in that order. It stores the module it resolves in the
 * inherited module field. The start and refresh argument builders take the parent's JSON and add
 * projectType "hos", and the front-end URL is rewritten from the OpenHarmony names to the
 * HarmonyOS ones.
 */
package com.huawei.deveco.previewer.hos.runtimeos.lite;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.js.lite.LitePreviewProvider;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Lite模型（HarmonyOS项目）预览提供者
 */
public class LiteProvider extends LitePreviewProvider {
    protected LiteProvider(@NotNull Project project) {
        super(project);
    }

    /**
     * Runs three checks in order. A target mismatch clears unsupportedMsg, so no reason is shown;
     * a too-old SDK sets a prompt message. Only after both pass is the module looked up.
     */
    public boolean isEnablePreview(@NotNull VirtualFile liteFile) {
        if (!HosProjectUtil.isEnableTarget(project, liteFile)) {
            unsupportedMsg = null;
            return false;
        }
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }
        // The module field is assigned even when the lookup gives null; a null module returns
        // false without calling the two-argument check.
        module = PropertyUtil.getModuleModel(project, liteFile);
        return module != null && isEnablePreview(module, liteFile);
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // The tutorial text is loaded only when a TutorialManager exists for the project;
        // otherwise this step is skipped without error.
        TutorialManager.getInstance(project).ifPresent(
                tutorial -> tutorial.setTutorialText(TutorialResolverUtil.loadTutorialText()));
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // String.replace rewrites every occurrence, so each "openharmony" becomes "harmony" and
        // each "ohpreviewer" becomes "hpreviewer" anywhere in the parent URL.
        return super.getFrontEndUrl().replace("openharmony", "harmony").replace("ohpreviewer", "hpreviewer");
    }

    /**
     * 获取开启预览的json
     *
     * @return getStartPreviewArgs json
     * @throws PreviewInterruptedException 预览中断
     */
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // A null result from the parent is replaced by an empty object, so getGlobalArgs always
        // receives an object to work on.
        JSONObject args = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        JSONObject globalArgs = getGlobalArgs(args);
        globalArgs.put("projectType", "hos");
        return args;
    }

    /**
     * 获取刷新预览的json
     *
     * @return 刷新预览的json
     */
    public JSONObject getRefreshPreviewArgs() {
        JSONObject refDta = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        // The "restart" object is created and attached when it is missing, so the projectType put
        // below always lands inside the returned refDta.
        JSONObject args = refDta.getJSONObject("restart");
        if (args == null) {
            args = new JSONObject();
            refDta.put("restart", args);
        }
        args.put("projectType", "hos");
        return refDta;
    }
}
