/*
 * Project-level service that chooses which registered SdkProvider serves the file currently shown
 * in the previewer. Each getSdkProvider call re-runs the selection against the extension point, so
 * the answer follows the current preview file. reset and dispose clear the cached data in every
 * registered provider.
 */
package com.huawei.deveco.previewer.ohos.sdk;

import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class SdkManager implements Disposable {

    public static final String LANGUAGE_ETS = "ets";

    public static final String LANGUAGE_JS = "js";

    public static final String COMPONENT_PREVIEWER = "previewer";

    public static final String COMPONENT_TOOLCHAINS = "toolchains";

    private static final Logger LOG = Logger.getInstance(SdkManager.class);

    @NotNull
    private Project project;

    private SdkProvider sdkProvider;

    SdkManager(@NotNull Project project) {
        this.project = project;
    }

    /**
     * Returns empty for a disposed project, or when the project has no SdkManager service.
     */
    public static Optional<SdkManager> getInstance(@NotNull Project project) {
        if (project.isDisposed()) {
            LOG.warn("current project is disposed");
            return Optional.empty();
        }
        SdkManager service = project.getService(SdkManager.class);
        return Optional.ofNullable(service);
    }

    private void findSdkProvider() {
        VirtualFile previewFile = PreviewManager.getInstance(project).map(PreviewManager::getCurrentFile).orElse(null);
        // Cleared before searching, so a provider chosen for an earlier file is never returned for
        // a file that no provider accepts.
        sdkProvider = null;
        if (previewFile != null) {
            for (SdkProvider provider : SdkProvider.PROJECT_EXTENSION_POINT_NAME.getExtensions(project)) {
                // The first provider in extension order that accepts the file wins; later
                // providers are not asked.
                if (provider.isAvailable(project, previewFile)) {
                    sdkProvider = provider;
                    return;
                }
            }
        }
        if (sdkProvider == null) {
            String previewFilePath = (previewFile == null) ? "" : previewFile.getCanonicalPath();
            LOG.warn(String.format(Locale.ENGLISH, "sdk provider is null, and current preview file is %s", previewFilePath));
        }
    }

    /**
     * May return null when no file is being previewed or no provider accepts it, so callers must
     * check.
     */
    public SdkProvider getSdkProvider() {
        findSdkProvider();
        return this.sdkProvider;
    }

    public void reset(){
        // Clears every registered provider, not only the one last selected.
        for (SdkProvider provider : SdkProvider.PROJECT_EXTENSION_POINT_NAME.getExtensions(project)) {
            provider.resetData();
        }
    }

    @Override
    public void dispose() {
        reset();
    }

}
