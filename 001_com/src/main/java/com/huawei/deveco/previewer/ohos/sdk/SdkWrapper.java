/*
 * Resolves SDK components (previewer, toolchains, ets, js) for the project's API version through
 * an OhIdeaSdkInfoHandler. Path and version lookups go through tryGettingComponent, which reads
 * the project's API version and calls getSdkComponentsAndDownload. That method returns an
 * installed component at once, or else runs a background download and blocks until it ends. SDK
 * errors are logged and rethrown as PreviewInterruptedException with a readable message, while a
 * missing project, an unknown API version or an absent component yields an empty path;
 * getPreviewerVersionFromLocal is the one lookup that never downloads.
 */
package com.huawei.deveco.previewer.ohos.sdk;

import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkNotFoundException;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public class SdkWrapper {

    /**
     * API versions below this get no local lookup; for example, a project on API 7 makes
     * getPreviewerVersionFromLocal return an empty string.
     */
    private static final int HVIGOR_MIN_API_VERSION = 8;

    private static final Logger LOG = Logger.getInstance(SdkWrapper.class);

    public static String getPreviewerVersionFromLocal(Project project) throws PreviewInterruptedException {
        Component component = getLocalSdkComponent(project, SdkManager.COMPONENT_PREVIEWER);
        return component == null ? "" : component.getVersion();
    }

    private static Component getLocalSdkComponent(Project project, @NotNull String componentName) throws SdkException {
        int version = ProjectDataController.getInstance(project).getApiVersion();
        if (version < HVIGOR_MIN_API_VERSION) {
            return null;
        }
        SdkInfoHandler handler = new OhIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> localComponents = handler.getLocalSdks();
        // Components are keyed by name plus API version, so a component installed for a different
        // API version is not found.
        return localComponents.get(new PathAndApiVersion(componentName, version));
    }

    public static String getPreviewerPath(Project project) throws PreviewInterruptedException {
        return getSdkComponentPath(project, SdkManager.COMPONENT_PREVIEWER);
    }

    public static String getToolchainsPath(Project project) throws PreviewInterruptedException {
        return getSdkComponentPath(project, SdkManager.COMPONENT_TOOLCHAINS);
    }

    public static String getSdkJSPath(Project project) throws PreviewInterruptedException {
        return getSdkComponentPath(project, SdkManager.LANGUAGE_JS);
    }

    public static String getSdkEtsPath(Project project) throws PreviewInterruptedException {
        return getSdkComponentPath(project, SdkManager.LANGUAGE_ETS);
    }

    private static String getSdkComponentPath(Project project, @NotNull String componentName) throws PreviewInterruptedException {
        Component component = tryGettingComponent(project, componentName);
        // An absent component gives "" instead of an exception; callers decide whether empty
        // counts as an error.
        return component == null ? "" : component.getLocation().toString();
    }

    /**
     * Synchronized on the class, so concurrent requests run one at a time and a second caller
     * waits for an ongoing download instead of starting another in parallel.
     */
    private synchronized static Component tryGettingComponent(Project project, @NotNull String componentName)
        throws PreviewInterruptedException {
        if (project == null) {
            return null;
        }
        int version = ProjectDataController.getInstance(project).getApiVersion();
        // -1 marks an API version that could not be determined, so nothing is looked up or
        // downloaded.
        if (version == -1) {
            return null;
        }
        SdkInfoHandler handler = new OhIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> localComponents;
        try {
            localComponents = getSdkComponentsAndDownload(project, componentName, handler, version,
                PreviewPrompt.message("down.previewer.loading"));
        } catch (SdkNotFoundException e) {
            // A missing-SDK failure gets a message with its cause, the missing path and hints;
            // other SDK errors get a generic message.
            String errMsg = getOhosSdkDownError(e);
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        } catch (SdkException sdkException) {
            LOG.warn(sdkException);
            throw new PreviewInterruptedException("Getting sdk path error.");
        }
        // After a download the map may hold more than the requested entry, so the result is picked
        // out by key; an interrupted wait leaves the map empty, and this returns null.
        return localComponents.get(new PathAndApiVersion(componentName, version));
    }

    public static String getOhosSdkDownError(SdkNotFoundException exception) {
        // Builds four lines joined by the platform line separator: the cause from the error tip, a
        // "Solution:" header, a localized hint formatted with the missing SDK's path, and a second
        // localized hint.
        return String.format(Locale.ENGLISH, "Getting sdk error. Cause: %s", exception.getErrorTip().getReason()) + System.lineSeparator()
            + "Solution:" + System.lineSeparator()
            + String.format(PreviewPrompt.message("down.sdk.info.error"), exception.getMissingSdkInfo().getPath()) + System.lineSeparator()
            + PreviewPrompt.message("down.sdk.hvigor.error");
    }

    public static String getSdkETSVersion(Project project) throws PreviewInterruptedException {
        return getSdkVersion(project, SdkManager.LANGUAGE_ETS);
    }

    public static String getSdkPreviewerVersion(Project project) throws PreviewInterruptedException {
        return getSdkVersion(project, SdkManager.COMPONENT_PREVIEWER);
    }

    private static String getSdkVersion(Project project, String componentName) throws PreviewInterruptedException {
        try {
            Component component = tryGettingComponent(project, componentName);
            // A missing component and an empty version are both treated as failures, so this
            // method never returns an empty string.
            String res = component == null ? "" : component.getVersion();
            if (StringUtil.isEmpty(res)) {
                LOG.warn("Getting sdk version error.");
                throw new PreviewInterruptedException("Getting sdk version error.");
            }
            return res;
        } catch (SdkNotFoundException e) {
            String errMsg = SdkWrapper.getOhosSdkDownError(e);
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        } catch (SdkException e) {
            LOG.warn("Getting sdk version error, exception: " + e.getMessage());
            throw new PreviewInterruptedException("Getting sdk version error.");
        }
    }

    public static Map<PathAndApiVersion, Component> getSdkComponentsAndDownload(
        Project project, String componentName, SdkInfoHandler handler, int version, String title) throws SdkException {
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(componentName, version);
        Map<PathAndApiVersion, Component> localComponents = new HashMap<>();
        // A component already installed locally is returned without starting a task.
        Component currentComponent = handler.getLocalSdks().get(pathAndApiVersion);
        if (currentComponent != null) {
            localComponents.put(pathAndApiVersion, currentComponent);
            return localComponents;
        }
        // Download runs in a background task; wait for it to finish before returning
        Semaphore sdkDownloadSemaphore = new Semaphore(0);
        // Carries a failure from the background thread back to the caller, which rethrows it after
        // the wait.
        AtomicReference<SdkException> sdkException = new AtomicReference<>();
        Task task = new Task.Backgroundable(project, title) {
            public void run(@NotNull ProgressIndicator progressIndicator) {
                try {
                    LOG.info(String.format(Locale.ENGLISH, "download sdk: %s", componentName));
                    downloadSdk(handler, pathAndApiVersion, localComponents);
                } catch (SdkException exception) {
                    LOG.warn("Getting sdk error.");
                    sdkException.set(exception);
                } finally {
                    // Released in finally so the waiting caller wakes even when the download
                    // throws; without it, acquire would block until interrupted.
                    sdkDownloadSemaphore.release();
                }
            }
        };
        ProgressManager.getInstance().run(task);
        try {
            // Pairing release with acquire also makes the map filled by the background thread
            // visible on this thread.
            sdkDownloadSemaphore.acquire();
        } catch (InterruptedException e) {
            LOG.warn("Acquire lock error.");
            // Restores the interrupt flag for callers and returns an empty map, so the requested
            // component is reported as absent.
            Thread.currentThread().interrupt();
            return new HashMap<>();
        }
        SdkException exception = sdkException.get();
        if (exception != null) {
            throw exception;
        }
        return localComponents;
    }

    private static void downloadSdk(SdkInfoHandler handler, PathAndApiVersion pathAndApiVersion, @NotNull Map<PathAndApiVersion, Component> componentMap)
        throws SdkException {
        // Requests only the one component; a null result leaves the map unchanged, which the
        // caller sees as a missing component.
        Map<PathAndApiVersion, Component> components = handler.getOrDownload(Set.of(pathAndApiVersion));
        if (components != null) {
            componentMap.putAll(components);
        }
    }
}
