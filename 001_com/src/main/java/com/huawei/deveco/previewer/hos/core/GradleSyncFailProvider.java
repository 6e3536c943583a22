/*
 * Acts as a preview provider for files the project cannot map to any module, and then blocks their
 * preview. isEnablePreview selects it when the module lookup fails. isVerificationPassed then
 * always rejects, storing the "project.sync.not.ready" prompt text that getUnsupportedMsg returns.
 * The compile and preview hooks do nothing or return false, null or empty strings.
 */
package com.huawei.deveco.previewer.hos.core;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleSyncFailProvider implements PreviewProvider {
    private final Project project;

    /**
     * Set by isVerificationPassed and cleared by isEnablePreview, so it holds the outcome of the
     * last check made.
     */
    private String unsupportedMsg;

    protected GradleSyncFailProvider(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // Clears any message left from an earlier file before deciding.
        unsupportedMsg = null;
        Module moduleOfFile = ModuleUtil.findModuleForFile(file, this.project);
        // True only when the file belongs to no module of the project.
        return moduleOfFile == null;
    }

    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile file) {
        // Verification fails every time; the stored message tells getUnsupportedMsg why.
        unsupportedMsg = HosPreviewPrompt.message("project.sync.not.ready");
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public void compile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException {
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException {
        // Reports false and does no work, as compile does nothing either.
        return false;
    }

    @Override
    public JSONObject getEngineWindowDetail(VirtualFile virtualFile) {
        return null;
    }

    @Override
    public void beforePreview() throws PreviewInterruptedException {
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        return null;
    }

    @Nullable
    @Override
    public JSONObject getStopPreviewArgs() {
        return null;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        return null;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // Empty strings here and below keep the @NotNull contract while giving no URL or module
        // path.
        return "";
    }

    @NotNull
    @Override
    public String getCurrentPreviewModulePath() {
        return "";
    }

    @Override
    public void afterPreview() {
    }

    @Nullable
    @Override
    public String getUnsupportedMsg() {
        return unsupportedMsg;
    }

    @Override
    public void resetMsg() {
    }
}
