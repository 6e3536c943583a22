/*
 * Supplies the HML event handler for the inspector and reports inspection as supported only when a
 * JS preview provider is currently matched and the file is in an OpenHarmony module. In that case
 * it defers to the base check.
 */
package com.huawei.deveco.previewer.ohos.js;

import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.inspector.ACEEventHandler;
import com.huawei.deveco.previewer.ohos.inspector.CommonInspectorProvider;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Inspector provider for js preview
 *
 */
public class JSInspectorProvider extends CommonInspectorProvider {
    @Override
    public ACEEventHandler getMatchedEventHandler(@NotNull Project project) {
        return new HMLEventHandler(project);
    }

    @Override
    public boolean isInspectorSupported(@NotNull Project project, @NotNull VirtualFile file) {
        // Having no preview manager, or no matched provider, both make inspection unsupported.
        PreviewProvider previewProvider = PreviewManager.getInstance(project)
                .map(PreviewManager::getMatchedPreviewProvider).orElse(null);
        if (previewProvider == null) {
            return false;
        }

        // Any CommonJSPreviewProvider subclass, such as the FA provider, passes this check.
        if (PropertyUtil.isOpenHarmonyModule(project, file) && (previewProvider instanceof CommonJSPreviewProvider)) {
            return super.isInspectorSupported(project, file);
        }

        return false;
    }
}
