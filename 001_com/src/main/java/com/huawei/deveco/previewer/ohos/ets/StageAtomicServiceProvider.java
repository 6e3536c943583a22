/*
 * Claims files in Stage-model modules of atomic-service projects and always refuses to preview
 * them with a fixed message. isEnablePreview checks, in order, that the file has a module, that
 * the module is "stageMode", that the project is an atomic service, and finally that the module is
 * OpenHarmony. isVerificationPassed then fails unconditionally. The compile, preview-argument and
 * cleanup methods are no-ops or return null or empty values. The class implements PreviewProvider
 * directly, so it keeps its own project and message field. resetMsg clears that field.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJSWindow;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stage模型元服务预览提供器
 */
public class StageAtomicServiceProvider implements PreviewProvider {
    private final Project project;
    /**
     * Holds the reason from the last verification until resetMsg clears it; getUnsupportedMsg
     * returns it.
     */
    private String unsupportedMessage;

    /**
     * Stage模型元服务预览构造函数
     *
     * @param project 项目引用
     */
    protected StageAtomicServiceProvider(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        OhosModuleModel moduleModel = PropertyUtil.getModuleModel(project, file);
        // A file that PropertyUtil maps to no module is not claimed.
        if (moduleModel == null) {
            return false;
        }

        if (!"stageMode".equals(moduleModel.getApiType())) {
            return false;
        }

        // The project model of the module decides whether this is an atomic service, so every
        // Stage module in such a project qualifies.
        if (!ProjectUtil.isAtomicService(moduleModel.getProjectModel())) {
            return false;
        }

        // The OpenHarmony test runs last, after the module and project checks.
        return PropertyUtil.isOpenHarmonyModule(project, file);
    }

    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile file) {
        // Verification always fails, so nothing after this is called for these files.
        unsupportedMessage = PreviewPrompt.message("stage.atomic.service.not.support");
        return false;
    }

    @Override
    public void init() {
        // do nothing
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile updatedFile) throws PreviewInterruptedException {
        return false;
    }

    @Override
    public void compile(@NotNull VirtualFile currentRoute) throws PreviewInterruptedException {
        // do nothing
    }

    @Override
    public void beforePreview() throws PreviewInterruptedException {
        // do nothing
    }

    /**
     * 获取浏览器窗口的尺寸信息
     *
     * @param virtualFile 需要预览的文件
     * @return 窗口配置信息
     */
    @Override
    public JSONObject getEngineWindowDetail(VirtualFile virtualFile) {
        // The window detail is a default ConfigJSWindow converted by fastjson, with an empty
        // object if the conversion is not a JSONObject.
        Object currentObj = JSONObject.toJSON(new ConfigJSWindow());
        if (currentObj instanceof JSONObject) {
            return (JSONObject) currentObj;
        } else {
            return new JSONObject();
        }
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return "";
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Null is returned because no preview is ever started for these files.
        return null;
    }

    @Nullable
    @Override
    public JSONObject getStopPreviewArgs() {
        return null;
    }

    @NotNull
    @Override
    public String getCurrentPreviewModulePath() {
        return "";
    }

    @Override
    public void afterPreview() {
        // do nothing
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        return null;
    }

    @Override
    @Nullable
    public String getUnsupportedMsg() {
        return unsupportedMessage;
    }

    @Override
    public void resetMsg() {
        // Clears the stored reason so that a later check starts with no stale message.
        unsupportedMessage = null;
    }
}
