/*
 * Gates PA previews for this project type. isEnablePreview checks the target, stores the module
 * and asks the superclass whether the file is previewable. isVerificationPassed rejects
 * unsupported SDK versions before delegating with that stored module.
 */
package com.huawei.deveco.previewer.hos.runtimeos.ets;

import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.ohos.ets.PaPreviewProvider;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class PaPromptProvider extends PaPreviewProvider {
    /**
     * 构造方法
     *
     * @param project project
     */
    protected PaPromptProvider(@NotNull Project project) {
        super(project);
    }

    public boolean isEnablePreview(@NotNull VirtualFile paFile) {
        if (!HosProjectUtil.isEnableTarget(project, paFile)) {
            return false;
        }

        // The stored module is what isVerificationPassed later passes to the superclass.
        module = PropertyUtil.getModuleModel(project, paFile);
        return module != null && isPaPreviewable(module, paFile);
    }

    public boolean isVerificationPassed(@NotNull VirtualFile visualFile) {
        // Sets the user prompt and returns before the superclass checks run.
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }
        return isVerificationPassed(module, visualFile);
    }
}
