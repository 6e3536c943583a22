/*
 * Claims js, hml and css files in "har" modules only in order to refuse them. isEnablePreview
 * accepts such files, and isVerificationPassed unconditionally returns false with the js.in.har
 * prompt as the reason. build is left empty.
 */
package com.huawei.deveco.previewer.ohos.npm;

import com.huawei.deveco.previewer.ohos.js.CommonJSPreviewProvider;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Provider for NPM Module's JS file.
 */
public class NpmJsProvider extends CommonJSPreviewProvider {
    protected NpmJsProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        unsupportedMsg = null;
        // The looked-up module is kept in the shared module field; a file with no module cannot be
        // previewed.
        module = PropertyUtil.getModuleModel(project, file);
        if (module == null) {
            return false;
        }

        String extension = file.getExtension();
        // This null check is needed because a List.of list throws NullPointerException from
        // contains(null).
        if (extension == null) {
            return false;
        }
        // The match is exact and case-sensitive, so "JS" or "Js" is not accepted.
        if (!List.of("js", "hml", "css").contains(extension)) {
            return false;
        }
        if (!"har".equals(module.getModuleType())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        unsupportedMsg = PreviewPrompt.message("js.in.har");
        return false;
    }

    @Override
    protected void build() {
    }
}
