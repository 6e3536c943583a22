/*
 * Provides helpers for locating and maintaining the HOS SDK. SDK validity is checked through the
 * validator chain and two local component loaders. The SDK location is read from IDE properties,
 * falling back to an OS-specific default. Remote components are fetched on a pooled thread with a
 * timeout, optionally under a modal progress dialog. A new location is stored under SDK_STORE_KEY,
 * and change notifications are then sent.
 */
package com.huawei.deveco.sdkmanager.hos.idea.util;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.loader.ComponentLoader;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.validator.SdkValidation;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.message.JavaChangeNotifier;
import com.huawei.deveco.sdkmanager.hos.idea.message.SdkChangeNotifier;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.util.ValidatorUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class SdkUtil {
    private static final Logger LOGGER = Logger.getInstance(SdkUtil.class);
    public static final String SDK_STORE_KEY = "huawei.sdk.location";

    /**
     * Returns false with a logged warning when the validator chain reports ERROR. Otherwise the
     * path counts as valid if either the HOS loader or the uniOh local loader finds at least one
     * component.
     */
    public static boolean hasValidSdk(String path) {
        final SdkValidation validator = ValidatorUtil.getValidatorChains().validator(path);
        if (SdkValidation.Status.ERROR.equals(validator.getStatus())) {
            LOGGER.warn(validator.getMessage());
            return false;
        }
        final Collection<Component> localComponents = new LocalComponentLoader(path, new StudioProgress()).load();
        final Collection<Component> uniLocalComponents = new UniOhLocalComponentLoader(path,
                new StudioProgress()).load();
        return hasValidSdk(localComponents) || hasValidSdk(uniLocalComponents);
    }

    public static boolean hasValidSdk(final Collection<Component> localComponents) {
        return localComponents != null && !localComponents.isEmpty();
    }


    /**
     * A non-empty stored path wins. Otherwise the default is built under user.home, for example
     * /Users/a/Library/Huawei/Sdk on macOS, and canonicalized.
     */
    public static String getSdkLocation() {
        String sdkLocation = getSdkLocationFromCfg();
        if (StringUtil.isEmpty(sdkLocation)) {
            String userHome = System.getProperty("user.home");
            Path path;
            if (SystemInfo.isWindows) {
                path = Paths.get(userHome, "AppData", "Local", "Huawei", "Sdk");
            } else if (SystemInfo.isMac) {
                path = Paths.get(userHome, "Library", "Huawei", "Sdk");
            } else {
                path = Paths.get(userHome, "Huawei", "Sdk");
            }
            sdkLocation = FileUtils.canonicalPath(path);
        }
        return sdkLocation;
    }

    public static String getSdkLocationFromCfg() {
        // Returns an empty string when nothing has been stored under the key.
        return PropertiesComponent.getInstance().getValue(SDK_STORE_KEY, "");
    }

    /**
     * Blocks the caller behind a modal progress dialog that cannot be cancelled, since the false
     * argument is canBeCanceled. The AtomicReference carries the loaded result out of the lambda.
     */
    public static Collection<Component> requestRemoteComponentsWithProgress(ComponentLoader loader) {
        AtomicReference<Collection<Component>> resultRef = new AtomicReference<>();
        ProgressManager manager = ProgressManager.getInstance();
        manager.runProcessWithProgressSynchronously(() -> resultRef.set(requestRemoteComponents(loader)),
                IdeaBundle.message("sdk.request.component.title"), false, null);
        return resultRef.get();
    }

    /**
     * Waits at most 20 seconds for the pooled load. On interruption, a loader exception or a
     * timeout, it cancels the future, restores the interrupt flag when it was interrupted, logs
     * the exception and returns an empty list. A caller therefore sees failure the same way as
     * finding no components.
     */
    public static Collection<Component> requestRemoteComponents(ComponentLoader remoteComponentLoader) {
        Application application = ApplicationManager.getApplication();
        Future<Collection<Component>> future = application.executeOnPooledThread(remoteComponentLoader::load);
        try {
            return future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException exception) {
            future.cancel(true);
            if (exception instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LOGGER.warn(exception);
        }
        return Collections.emptyList();
    }

    /**
     * The path is stored first, so getSdkLocationFromCfg returns it right away. The SDK
     * notification and then the Java notification are sent in sequence on one pooled thread, not
     * on the caller's thread.
     */
    public static void changeLegacySdkLocation(String hosSdkLocation) {
        PropertiesComponent.getInstance().setValue(SdkUtil.SDK_STORE_KEY, hosSdkLocation);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            SdkChangeNotifier.sendChangeMessage(hosSdkLocation);
            JavaChangeNotifier.sendInstallMessage(hosSdkLocation);
        });
    }

}
