package com.huawei.deveco.sdkmanager.ohos.idea.util;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.loader.AbstractComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.ComponentLoader;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.validator.SdkValidation;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.util.ValidatorUtil;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhRemoteComponentLoader;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads remote and local OpenHarmony components and checks whether a configured SDK path is
 * usable.
 */
public class OhSdkUtil {

    private static final Logger LOGGER = Logger.getInstance(OhSdkUtil.class);

    /**
     * Get remote components list from server
     *
     * @param sdkSettings variable with stored values
     * @return remote components list
     */
    public static Collection<Component> requestRemoteComponents(SdkSettings sdkSettings) {
        NetClient netClient = new IdeaNetClient();
        Progress progress = new StudioProgress();
        return requestRemoteComponents(new OhRemoteComponentLoader(sdkSettings, netClient, progress));
    }

    /**
     * Get remote components list from server
     *
     * @param loader remote loader to load the remote components list.
     * @return remote components list
     */
    public static Collection<Component> requestRemoteComponents(AbstractComponentLoader loader) {
        Application application = ApplicationManager.getApplication();
        // Loading runs on a pooled thread so the wait below can be bounded.
        Future<Collection<Component>> loadResult = application.executeOnPooledThread(((ComponentLoader) loader)::load);
        try {
            // Waits at most 20 seconds; a timeout, interruption or load failure cancels the load, is
            // logged and returns an empty list, which callers cannot tell apart from a server with no
            // components.
            return loadResult.get(20L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            loadResult.cancel(true);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LOGGER.warn(e);
            return Collections.emptyList();
        }
    }

    /**
     * Get remote components list from server
     *
     * @param sdkSettings variable with stored values
     * @return remote components list
     */
    public static Collection<Component> requestRemoteComponentsWithProgress(SdkSettings sdkSettings) {
        // AtomicReference carries the result out of the lambda run under the progress dialog.
        AtomicReference<Collection<Component>> remotes = new AtomicReference<>();
        Runnable runnable = () -> remotes.set(requestRemoteComponents(sdkSettings));
        // Blocks behind a modal, non-cancellable progress with no project until the request
        // finishes.
        ProgressManager.getInstance().runProcessWithProgressSynchronously(runnable,
            IdeaBundle.message("sdk.request.component.title"), false, null);
        return remotes.get();
    }

    /**
     * Get valid openharmony sdk path(supports only openharmony)
     *
     * @return sdk path in ide
     */
    public static Optional<String> getOhSdkPath() {
        // Only the stored property is checked; the default location is never used here.
        String sdkPath = OhPropertyUtil.getIdeOhSdkLocation();
        if (hasOhValidSdk(sdkPath)) {
            return Optional.of(sdkPath);
        }
        return Optional.empty();
    }

    /**
     * Is the SDK configured properly.
     *
     * @param sdkPath sdk path
     * @return valid or not
     */
    public static boolean hasOhValidSdk(String sdkPath) {
        // A validator error rejects the path before any component loading and logs the validation
        // message.
        SdkValidation validation = ValidatorUtil.getValidatorChains().validator(sdkPath);
        if (SdkValidation.Status.ERROR.equals(validation.getStatus())) {
            LOGGER.warn(validation.getMessage());
            return false;
        }
        OhLocalComponentLoader loader = new OhLocalComponentLoader(sdkPath, new StudioProgress());
        Collection<Component> localComponents = loader.load();
        // A path that passes validation still counts as valid only if at least one local component
        // loads from it.
        return !localComponents.isEmpty();
    }

    /**
     * Is the SDK configured properly.
     *
     * @param localComponents local components list.
     * @return valid or not
     */
    public static boolean hasOhValidSdk(Collection<Component> localComponents) {
        // Null and empty lists are both treated as no valid SDK.
        return localComponents != null && !localComponents.isEmpty();
    }
}
