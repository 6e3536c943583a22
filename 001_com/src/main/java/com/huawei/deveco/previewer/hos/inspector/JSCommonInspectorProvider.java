/*
 * Limits the inspector to JS previews. The matched preview provider must be a
 * JSCommonPreviewProvider or a JSProvider before the parent's card-preview and API-version check
 * applies. Inspector events for these previews are handled by a HosHMLEventHandler.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.huawei.deveco.previewer.hos.js.JSCommonPreviewProvider;
import com.huawei.deveco.previewer.hos.runtimeos.js.JSProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.inspector.ACEEventHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import java.util.Optional;

/**
 * JS预览inspector支持判断
 */
public class JSCommonInspectorProvider extends AceCommonInspectorProvider {
    @Override
    public ACEEventHandler getMatchedEventHandler(@NotNull Project project) {
        // A new handler is created on each call, holding only the project.
        return new HosHMLEventHandler(project);
    }

    @Override
    public boolean isInspectorSupported(@NotNull Project project, @NotNull VirtualFile file) {
        Optional<PreviewProvider> previewProviderOptional = PreviewManager.getInstance(project)
            .map(PreviewManager::getMatchedPreviewProvider);
        PreviewProvider previewProvider = previewProviderOptional.orElse(null);
        // With no manager or no matched provider, the inspector is refused before any version
        // lookup.
        if (previewProvider == null) {
            return false;
        }
        // Providers of any other type are refused outright, whatever their API version.
        if (previewProvider instanceof JSCommonPreviewProvider || previewProvider instanceof JSProvider) {
            return super.isInspectorSupported(project, file);
        } else {
            return false;
        }
    }
}
