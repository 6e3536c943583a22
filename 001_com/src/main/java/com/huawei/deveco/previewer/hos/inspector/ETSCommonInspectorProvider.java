/*
 * Limits the inspector to ETS previews. The matched preview provider must be the ETS common
 * provider or one of six stage or FA provider classes. Only then does the parent's card-preview
 * and API-version check run. Inspector events for these previews are handled by a
 * HosETSEventHandler.
 */
package com.huawei.deveco.previewer.hos.inspector;

import com.huawei.deveco.previewer.hos.ets.ETSCommonPreviewProvider;
import com.huawei.deveco.previewer.hos.runtimeos.ets.ETSFAHosProvider;
import com.huawei.deveco.previewer.hos.runtimeos.ets.ETSFAVisualHosProvider;
import com.huawei.deveco.previewer.hos.runtimeos.ets.ETSStageHosProvider;
import com.huawei.deveco.previewer.hos.runtimeos.ets.ETSStageVisualHosProvider;
import com.huawei.deveco.previewer.hos.runtimeos.npm.HosNpmETSFAProvider;
import com.huawei.deveco.previewer.hos.runtimeos.npm.HosNpmETSStageProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.inspector.ACEEventHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import java.util.Optional;

/**
 * ETS预览inspector支持判断
 */
public class ETSCommonInspectorProvider extends AceCommonInspectorProvider {
    @Override
    public ACEEventHandler getMatchedEventHandler(@NotNull Project project) {
        // A new handler is built on each call, so handlers share no state across calls apart from
        // the project.
        return new HosETSEventHandler(project);
    }

    @Override
    public boolean isInspectorSupported(@NotNull Project project, @NotNull VirtualFile file) {
        Optional<PreviewProvider> previewProviderOptional = PreviewManager.getInstance(project)
            .map(PreviewManager::getMatchedPreviewProvider);
        PreviewProvider previewProvider = previewProviderOptional.orElse(null);
        // Nothing being previewed, whether because there is no manager or no matched provider,
        // refuses the inspector before any version lookup.
        if (previewProvider == null) {
            return false;
        }
        if (previewProvider instanceof ETSCommonPreviewProvider || isETSStageProvider(previewProvider)
            || isETSFAProvider(previewProvider)) {
            // Matching providers still have to pass the parent's conditions: not a card preview
            // and API version 5 or higher.
            return super.isInspectorSupported(project, file);
        } else {
            return false;
        }
    }

    /**
     * True for the direct, visual and npm stage provider classes.
     */
    private boolean isETSStageProvider(PreviewProvider previewProvider) {
        return previewProvider instanceof ETSStageHosProvider
            || previewProvider instanceof ETSStageVisualHosProvider
            || previewProvider instanceof HosNpmETSStageProvider;
    }

    /**
     * True for the direct, visual and npm FA provider classes, mirroring the stage test above.
     */
    private boolean isETSFAProvider(PreviewProvider previewProvider) {
        return previewProvider instanceof ETSFAHosProvider || previewProvider instanceof ETSFAVisualHosProvider
            || previewProvider instanceof HosNpmETSFAProvider;
    }
}
