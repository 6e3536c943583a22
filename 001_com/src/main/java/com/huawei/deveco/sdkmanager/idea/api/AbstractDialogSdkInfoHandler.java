/*
 * Works out which requested SDK components are missing locally, finds each one in the remote
 * catalogue, and opens an install dialog on the UI thread. The public entry point first compares
 * local components with the requested path/API-version keys. It then matches the missing keys
 * against remote components and hands the result to the subclass's dialog consumer. Subclasses
 * supply the local list, the remote list and that consumer. An SdkException from any step becomes
 * an error dialog instead of the install dialog.
 */
package com.huawei.deveco.sdkmanager.idea.api;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkErrorInfo;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkNotFoundException;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * SDK runtime dependency
 *
 */
public abstract class AbstractDialogSdkInfoHandler implements DialogSdkInfoHandler {
    @Override
    public void showInstallPackagesDialog(PathAndApiVersion pathAndApiVersion) {
        // A single request is wrapped in a one-element set, so both overloads share one code path.
        showInstallPackagesDialog(Collections.singleton(pathAndApiVersion));
    }

    @Override
    public void showInstallPackagesDialog(Set<PathAndApiVersion> pathAndApiVersions) {
        try {
            // The missing keys are computed first, so the remote list is searched only for
            // components not already installed locally.
            Set<PathAndApiVersion> missingPathAndApiVersions
                = findMissingPathAndApiVersions(getLocalComponents(), pathAndApiVersions);
            RequiredComponent requiredComponents = getRequiredComponents(getRemoteComponents(),
                missingPathAndApiVersions);
            // Both the dialog and the error message go through runInEdt, so this method can be
            // called from a background thread.
            runInEdt(() -> getInstallDialogConsumer().accept(requiredComponents));
        } catch (SdkException exception) {
            runInEdt(() -> Messages.showErrorDialog(exception.getErrorTip().getMessage(),
                IdeaBundle.message("sdk.dialog.error.title")));
        }
    }

    /**
     * find the expected components that are missing among the local components
     *
     * @param localComponents local components
     * @param expectedComponents expected components
     * @return find the missing package list
     */
    protected Set<PathAndApiVersion> findMissingPathAndApiVersions(Collection<Component> localComponents,
        Set<PathAndApiVersion> expectedComponents) {
        // Lookup is by the path-plus-API-version key only, so a local component whose API version
        // differs does not count as present.
        Map<PathAndApiVersion, Component> componentsMap = mapComponents(localComponents);
        return expectedComponents.stream().filter(pathAndApiVersion -> !componentsMap.containsKey(pathAndApiVersion))
            .collect(Collectors.toSet());
    }

    /**
     * get the install package list
     *
     * @param remoteComponents the available remote components list
     * @param missingPathAndApiVersions missing package list
     * @return the install package list
     */
    protected RequiredComponent getRequiredComponents(Collection<Component> remoteComponents,
        Set<PathAndApiVersion> missingPathAndApiVersions) {
        // convert remote components to map
        Map<PathAndApiVersion, Component> componentMap = mapComponents(remoteComponents);
        // missing components
        ArrayList<Component> componentsToBeInstalled = new ArrayList<>();
        // components not in remote
        ArrayList<PathAndApiVersion> notFoundPathAndApiVersions = new ArrayList<>();
        // Once set, this flag is never cleared, so finding any key that is not in the remote map
        // ends in an exception.
        boolean shouldThrowException = false;
        for (PathAndApiVersion pathAndApiVersion : missingPathAndApiVersions) {
            Component component = componentMap.get(pathAndApiVersion);
            if (component == null) {
                notFoundPathAndApiVersions.add(pathAndApiVersion);
                // Every key with no remote match is collected, so the exception message lists all
                // of them and not just the first.
                shouldThrowException = true;
            }
            // This skips adding to the install list after a miss; that list is discarded anyway
            // because the method throws.
            if (shouldThrowException) {
                continue;
            }
            componentsToBeInstalled.add(component);
        }
        // The list is returned only when every missing key was found remotely; the second argument
        // is always empty here.
        if (shouldThrowException) {
            throwException(notFoundPathAndApiVersions);
        }
        return new RequiredComponent(componentsToBeInstalled, Collections.emptyList());
    }

    /**
     * component list to map
     *
     * @param components component list
     * @return component map
     */
    protected Map<PathAndApiVersion, Component> mapComponents(Collection<Component> components) {
        // Keys are built from each component's path and API version. When two components share a
        // key, the merge keeps the one that compares greater, and keeps the first one on a tie.
        // Example: two entries with the same path and API 9, where the second compares greater,
        // leave only the second in the map.
        return components.stream()
            .collect(Collectors.toMap(component -> new PathAndApiVersion(component.getPath(), component.getApiVersion()),
                component -> component, (compA, compB) -> {
                    if (compA.compareTo(compB) >= 0) {
                        return compA;
                    }
                    return compB;
                }));
    }

    /**
     * Builds a reason message from the localized header plus one line per key, then throws with
     * the first key attached. The list must not be empty, or get(0) fails.
     */
    private void throwException(List<PathAndApiVersion> pathAndApiVersionList) throws SdkException {
        String reason = SdkCoreMessageBundle.message("sdk.component.not.found.reason");
        for (PathAndApiVersion item : pathAndApiVersionList) {
            String path = decoratePath(item.getPath());
            // if not has api version
            if (item.getApiVersion() == 0) {
                // An API version of 0 means no version applies, so the line shows only the path.
                // Otherwise it is "path:version", for example the ETS path with API 9 printed as
                // "ArkTS:9".
                reason += System.lineSeparator() + path;
            } else {
                int apiVersion = item.getApiVersion();
                reason += System.lineSeparator() + path + ":" + apiVersion;
            }
        }
        throw new SdkNotFoundException(
            new SdkErrorInfo(reason, SdkCoreMessageBundle.message("sdk.component.not.found.fix")),
            pathAndApiVersionList.get(0));
    }

    private String decoratePath(String path) {
        // Only the ETS component path gets the display name "ArkTS"; any other path is shown
        // unchanged.
        if (ComponentPath.ETS.value().equals(path)) {
            return "ArkTS";
        } else {
            return path;
        }
    }

    /**
     * Runs the task at once when already on the dispatch thread; otherwise it queues the task with
     * invokeLater and returns before it runs.
     */
    protected void runInEdt(Runnable runnable) {
        Application application = ApplicationManager.getApplication();
        if (application.isDispatchThread()) {
            runnable.run();
        } else {
            application.invokeLater(runnable);
        }
    }

    /**
     * Gives the installed components that the requested keys are checked against.
     */
    protected abstract Collection<Component> getLocalComponents();
    /**
     * Gives the components available for download; requested keys not found here cause the
     * not-found error.
     */
    protected abstract Collection<Component> getRemoteComponents();
    /**
     * Receives the computed install list and is expected to show the dialog; it is always called
     * on the dispatch thread.
     */
    protected abstract Consumer<RequiredComponent> getInstallDialogConsumer();
}
