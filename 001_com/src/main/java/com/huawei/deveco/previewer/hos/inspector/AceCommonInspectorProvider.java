/*
 * Decides whether the element inspector can be offered for a previewed file. A card preview is
 * always refused, and any other preview needs an API version of at least 5. That version is read
 * from the project data for hvigor-style projects, and otherwise from the Gradle SDK of the module
 * that owns the file.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.ohos.card.CardPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.inspector.CommonInspectorProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import java.util.Optional;

/**
 * ACE预览inspector支持判断
 */
public abstract class AceCommonInspectorProvider extends CommonInspectorProvider {
    /**
     * Lowest accepted API version, so version 4 or below makes the check return false.
     */
    private static final int MIN_SUPPORTED_VERSION = 5;

    @Override
    public boolean isInspectorSupported(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // 卡片预览暂不支持inspector
        Optional<PreviewProvider> previewProviderOptional = PreviewManager.getInstance(project).map(
            PreviewManager::getMatchedPreviewProvider);
        // With no PreviewManager or no matched provider this is null, which is not a card preview,
        // so only the version test decides.
        boolean isCardPreview = previewProviderOptional.orElse(null) instanceof CardPreviewProvider;
        int apiVersion;
        if (HosProjectUtil.isHvigorHosModule(project)) {
            apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        } else {
            Module module = ModuleUtilCore.findModuleForFile(virtualFile, project);
            // A file that belongs to no module gets version 0, which always fails the minimum
            // check.
            apiVersion = module != null ? GradleSdkWrapper.getApiVersion(module) : 0;
        }
        // Example: a non-card preview at version 5 returns true, while the same preview at version
        // 4 returns false.
        return !isCardPreview && apiVersion >= MIN_SUPPORTED_VERSION;
    }
}
