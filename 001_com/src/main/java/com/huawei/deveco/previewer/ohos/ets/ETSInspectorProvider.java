/*
 * Supplies the ETS inspector, whose event handler is an ETSEventHandler for the project. The
 * inspector is supported only when the file is in an OpenHarmony module, the project's matched
 * preview provider is an ETS provider, and the base class check also passes.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.inspector.ACEEventHandler;
import com.huawei.deveco.previewer.ohos.inspector.CommonInspectorProvider;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * ETS的检查器提供者
 *
 */
public class ETSInspectorProvider extends CommonInspectorProvider {
    @Override
    public ACEEventHandler getMatchedEventHandler(@NotNull Project project) {
        return new ETSEventHandler(project);
    }

    @Override
    public boolean isInspectorSupported(@NotNull Project project, @NotNull VirtualFile file) {
        // Having no PreviewManager or no matched provider means the inspector is unsupported.
        PreviewProvider previewProvider =
            PreviewManager.getInstance(project).map(PreviewManager::getMatchedPreviewProvider).orElse(null);
        if (previewProvider == null) {
            return false;
        }
        if (!PropertyUtil.isOpenHarmonyModule(project, file) || !(previewProvider instanceof CommonETSPreviewProvider)) {
            return false;
        }
        return super.isInspectorSupported(project, file);
    }
}
