/*
 * Resolves SDK components by path and API version: it reads what is installed locally, finds which
 * requested keys are absent, fetches the remote catalog, checks licenses and installs the missing
 * components, then merges installed and local results. Subclasses supply the progress source, the
 * local and remote component lists, the install task, the license lookup and the local API version
 * setting through the abstract hooks at the bottom. Components are keyed by PathAndApiVersion
 * through mapComponents, and each lookup depends on that keying. A second path reports available
 * API versions, preferring the remote catalog and falling back to a local comma-separated setting.
 */
package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.ErrorTip;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public abstract class CommonSdkInfoHandler implements SdkInfoHandler {
    /**
     * @return Map<PathAndApiVersion, Component>
     * @throws SdkException Exception when error occurs on getting sdk
     */
    @Override
    public Map<PathAndApiVersion, Component> getLocalSdks() {
        // This progress is only used to mark completion at fraction 1 once the scan returns; the
        // scan itself is handed the result of a separate get() call.
        Progress progress = getProgressSupplier().get();
        Map<PathAndApiVersion, Component> localSdks = getLocalSdks(getProgressSupplier().get());
        progress.setFraction(1);
        return localSdks;
    }

    /**
     * Scans the local components and keys them by path and API version; duplicate keys keep the
     * higher-ranked component as decided in mapComponents.
     */
    private Map<PathAndApiVersion, Component> getLocalSdks(Progress progress) {
        Collection<Component> components = getLocalComponents(progress);
        return mapComponents(components);
    }


    /**
     * @return Map<PathAndApiVersion, Component>
     * @throws SdkException Exception when error occurs on getting sdk
     *                      or downloading sdk
     */
    @Override
    public Map<PathAndApiVersion, Component> getOrDownload(Set<PathAndApiVersion> pathAndApiVersions) {
        // Only keys present in the request are looked up or downloaded; the no-op consumer means
        // downloaded components are not observed by the caller.
        Map<PathAndApiVersion, Component> localSdks = getLocalSdks(getProgressSupplier().get());
        return getOrDownload(pathAndApiVersions, localSdks, comp -> {});
    }

    /**
     * Subclasses can pass their own local map and a consumer that sees each remote component
     * chosen for install before the license check runs. The result contains only requested keys,
     * never the rest of localSdks.
     */
    protected Map<PathAndApiVersion, Component> getOrDownload(
            Set<PathAndApiVersion> pathAndApiVersions,
            Map<PathAndApiVersion, Component> localSdks,
            Consumer<Component> downConsumer) {

        Map<PathAndApiVersion, Component> existRequiredSdks = filterRequiredSdks(localSdks, pathAndApiVersions);
        Set<PathAndApiVersion> missingPathAndApiVersions = findMissingComponents(existRequiredSdks, pathAndApiVersions);

        // When every requested key is already installed, the remote catalog is never fetched.
        if (missingPathAndApiVersions.isEmpty()) {
            return existRequiredSdks;
        }
        Map<PathAndApiVersion, Component> missingComponents =
                downloadComponents(missingPathAndApiVersions, getProgressSupplier().get(), downConsumer);
        // Installed components are combined with the ones already present; on a shared key the
        // freshly installed entry is kept.
        Map<PathAndApiVersion, Component> components = mergeComponents(existRequiredSdks, missingComponents);
        // Marks completion on a progress obtained from the supplier after the installs finished.
        getProgressSupplier().get().setFraction(1);
        return components;
    }

    private Map<PathAndApiVersion, Component> filterRequiredSdks(Map<PathAndApiVersion,
            Component> localComponents,
            Set<PathAndApiVersion> pathAndApiVersions) {
        // Keeps the local entry for each requested key; a request for A:9 and B:10 with only A:9
        // installed yields a map holding just A:9.
        return pathAndApiVersions.stream().filter(localComponents::containsKey)
                .collect(Collectors.toMap(pathAndApiVersion -> pathAndApiVersion, localComponents::get));
    }

    private Set<PathAndApiVersion> findMissingComponents(
            Map<PathAndApiVersion, Component> existRequiredSdk,
            Set<PathAndApiVersion> expectedComponents) {
        // find missing components
        return expectedComponents.stream().filter(pathAndApiVersion ->
                !existRequiredSdk.containsKey(pathAndApiVersion))
                .collect(Collectors.toSet());
    }

    private Map<PathAndApiVersion, Component> downloadComponents(
            Set<PathAndApiVersion> missingPathAndApiVersions,
            Progress progress, Consumer<Component> downConsumer) {
        // The remote catalog is keyed the same way as local components, so a request key matches
        // only a remote component with the same path and API version.
        Map<PathAndApiVersion, Component> remoteComponents = mapComponents(getRemoteComponents(progress));
        ArrayList<Component> componentsToBeInstalled = new ArrayList<>();
        // if any component not found on remote, throw exception
        ArrayList<PathAndApiVersion> notFoundPathAndApiVersions = new ArrayList<>();

        // Once a key is missing remotely, later iterations only collect further missing keys, so
        // the error can list all of them; components found after that point are neither consumed
        // nor queued.
        boolean shouldThrowException = false;

        for (PathAndApiVersion pathAndApiVersion : missingPathAndApiVersions) {
            Component component = remoteComponents.get(pathAndApiVersion);
            if (component == null) {
                notFoundPathAndApiVersions.add(pathAndApiVersion);
                shouldThrowException = true;
            }

            if (shouldThrowException) {
                continue;
            }
            downConsumer.accept(component);
            componentsToBeInstalled.add(component);
        }
        // Throws SdkNotFoundException before any license check or install, so nothing is installed
        // when even one key is unknown remotely.
        if (shouldThrowException) {
            throwException(notFoundPathAndApiVersions);
        }
        // All licenses are checked before the first install, so a rejected license stops the whole
        // batch with nothing installed.
        checkLicense(componentsToBeInstalled, progress);
        installComponents(componentsToBeInstalled, progress);
        // Cancellation may have shrunk the list, so the result maps only components actually
        // installed.
        return mapComponents(componentsToBeInstalled);
    }

    private void checkLicense(List<Component> compsToBeInstalled, Progress progress) {
        // License ids are de-duplicated, so components sharing a license produce one id for the
        // lookup.
        Set<String> licenseIds = compsToBeInstalled.stream().map(Component::getLicense).collect(Collectors.toSet());
        Collection<License> licenses = findUnacceptedLicenses(licenseIds, progress);
        // A null result from the hook is treated as a failed lookup, distinct from an empty
        // collection, which means every license is accepted.
        if (licenses == null) {
            throw new SdkException(new SdkErrorInfo(
                    SdkCoreMessageBundle.message("license.remote.find.error.reason"),
                    SdkCoreMessageBundle.message("license.remote.find.error.fix")));
        }
        if (!licenses.isEmpty()) {
            // Only the first unaccepted license is reported; the error names the components that
            // use it, and the short message uses the first of those names, staying empty if no
            // component matches the id.
            licenses.stream().findFirst().ifPresent(license -> {
                List<String> fullNames = compsToBeInstalled.stream()
                        .filter(component -> component.getLicense().equals(license.getId()))
                        .map(Component::getFullName).collect(Collectors.toList());
                String msg = "";
                if (!fullNames.isEmpty()) {
                    msg = SdkCoreMessageBundle.message("sdk.license.accept.not.msg", fullNames.get(0));
                }
                throw new SdkException(msg, getLicenseNotAcceptedMessage(fullNames));
            });
        }
    }

    private Map<PathAndApiVersion, Component> mergeComponents(
            Map<PathAndApiVersion, Component> localComponents,
            Map<PathAndApiVersion, Component> missingComponents) {

        // Local entries are added with putIfAbsent and the downloaded map is returned, so a key
        // present in both keeps the downloaded component.
        for (Map.Entry<PathAndApiVersion, Component> entry : localComponents.entrySet()) {
            missingComponents.putIfAbsent(entry.getKey(), entry.getValue());
        }
        return missingComponents;
    }

    private void installComponents(Collection<Component> components, Progress progress) {
        // update the progress value of the final download task
        // and update it every time an installation is completed
        BigDecimal fractionStep = computeFractionStep(components.size(), progress.getFraction());
        List<Component> installed = new ArrayList<>();

        for (Component component : components) {
            // Cancellation stops before the next component. Components already installed stay
            // installed, those not installed are removed from components, and the method returns
            // normally.
            if (progress.isCancelled()) {
                break;
            }
            // Each component's sub-progress is bounded by the current fraction plus one step, kept
            // below 1 by computeMaxInstallProgress.
            double maxInstallProgress = computeMaxInstallProgress(progress, fractionStep.doubleValue());
            installComponent(component, progress.createSubProgress(maxInstallProgress));
            installed.add(component);
        }
        components.retainAll(installed);
    }

    private BigDecimal computeFractionStep(int size, double currentFraction) {
        // Rounded to four decimals, half up: with the fraction at 0.4 and 3 components, (1 - 0.4)
        // / 3 gives a step of 0.2000. Size must be non-zero, as dividing by zero makes BigDecimal
        // throw ArithmeticException.
        return BigDecimal.valueOf(1.00 - currentFraction).divide(BigDecimal.valueOf(size), 4, RoundingMode.HALF_UP);
    }

    private double computeMaxInstallProgress(Progress progress, double fractionStep) {
        double currentFraction = progress.getFraction() + fractionStep;
        // Keeps each bound below 1, leaving completion to the caller's setFraction(1): fraction
        // 0.85 plus step 0.2 gives 1.05, returned as 0.99, while 0.4 plus 0.2 returns 0.6.
        if (currentFraction >= 1.00) {
            return 0.99;
        }
        return currentFraction;
    }

    private void installComponent(Component component, Progress subProgress) {
        subProgress.info("Installing {}...", component.getFullName());
        ComponentTask installTask = createInstallComponentTask(component);
        try {
            installTask.execute(subProgress);
        } catch (ComponentException exception) {
            // A failing task aborts the rest of the loop in installComponents; components
            // installed earlier stay in place, and the reason and fix text from the task's error
            // tip are copied into the new SdkException.
            throw new SdkException(StringUtil.format("Install {} failed",
                    component.getFullName()),
                    new SdkErrorInfo(exception.getErrorTip().getReason().getMessage(),
                            exception.getErrorTip().getFixSuggestion().getMessage()));
        }
    }

    private void throwException(List<PathAndApiVersion> pathAndApiVersions) throws SdkException {
        StringBuilder reason = new StringBuilder(SdkCoreMessageBundle.message("sdk.component.not.found.reason"));
        for (PathAndApiVersion pathAndApiVersion : pathAndApiVersions) {
            String path = decoratePath(pathAndApiVersion.getPath());
            // API version 0 is printed as the path alone; any other version is appended after a
            // colon, so path p with version 9 becomes p:9.
            if (pathAndApiVersion.getApiVersion() == 0) {
                reason.append(System.lineSeparator()).append(path);
            } else {
                int apiVersion = pathAndApiVersion.getApiVersion();
                reason.append(System.lineSeparator()).append(path).append(":").append(apiVersion);
            }
        }
        // The exception carries only the first missing key as its structured detail; the full list
        // is in the reason text. The list is non-empty because this runs only after a lookup miss.
        throw new SdkNotFoundException(new SdkErrorInfo(reason.toString(),
                SdkCoreMessageBundle.message("sdk.component.not.found.fix")), pathAndApiVersions.get(0));
    }

    private String decoratePath(String path) {
        // The ETS component path is shown as ArkTS in messages; other paths are printed unchanged.
        if (ComponentPath.ETS.value().equals(path)) {
            return "ArkTS";
        }
        return path;
    }

    /**
     * @return Set<Integer>
     */
    @Override
    public Set<Integer> getApiVersions() {
        Progress progress = getProgressSupplier().get();
        Set<Integer> apiVersions = getApiVersionFromServer(progress);
        // The local setting is read only when the remote catalog yields no non-zero API version,
        // including when the catalog is empty.
        if (apiVersions.isEmpty()) {
            apiVersions = getLocalApiVersions();
        }
        progress.setFraction(1);
        return apiVersions;
    }

    private Set<Integer> getLocalApiVersions() {
        String apiVersionsCfg = getLocalApiVersionCfg();
        // A null or empty setting yields an immutable empty set.
        if (apiVersionsCfg == null || apiVersionsCfg.isEmpty()) {
            return Collections.emptySet();
        }

        // Entries are trimmed and parsed into a set sorted from highest to lowest, so "9, 10,11"
        // becomes [11, 10, 9] and repeated numbers collapse; an empty or non-numeric entry makes
        // Integer.parseInt throw NumberFormatException.
        return Arrays.stream(apiVersionsCfg.split(",")).map(String::trim)
                .map(Integer::parseInt).collect(
                        Collectors.toCollection(
                                () -> new TreeSet<Integer>(Comparator.reverseOrder())));
    }

    private Set<Integer> getApiVersionFromServer(Progress progress) {
        Collection<Component> remoteComponents = getRemoteComponents(progress);
        // API version 0 is left out, and the rest are de-duplicated and sorted from highest to
        // lowest.
        return remoteComponents.stream().map(Component::getApiVersion)
                .filter(apiVersion -> apiVersion != 0)
                .collect(Collectors.toCollection(
                        () -> new TreeSet<Integer>(Comparator.reverseOrder())));
    }

    /**
     * @return Set<UpdatableComponent>
     */
    @Override
    public Set<UpdatableComponent> getSdksByPath(String path) {
        Progress progress = getProgressSupplier().get();
        // Narrows the latest updatable components built from the local and remote lists to those
        // whose path equals the argument exactly; the outer progress only marks completion.
        Set<UpdatableComponent> components = getUpdatableComponents(getProgressSupplier().get()).stream()
                .filter(component -> component.getComponent().getPath().equals(path))
                .collect(Collectors.toSet());
        progress.setFraction(1);
        return components;
    }

    private Collection<UpdatableComponent> getUpdatableComponents(Progress progress) {
        Collection<Component> localComponents = getLocalComponents(progress);
        Collection<Component> remoteComponents = getRemoteComponents(progress);

        ComponentManager componentManager = new ComponentManager(localComponents, remoteComponents);
        return componentManager.getLatestUpdatableComponents();
    }

    protected Map<PathAndApiVersion, Component> mapComponents(Collection<Component> components) {
        if (components == null || components.isEmpty()) {
            return Collections.emptyMap();
        }
        // Keys each component by path and API version; when two share a key, the one compareTo
        // ranks higher is kept and a tie keeps the first encountered. Null or empty input returns
        // an immutable empty map.
        return components.stream().collect(Collectors.toMap(
                component -> new PathAndApiVersion(component.getPath(), component.getApiVersion()),
                component -> component, (compA, compB) -> {
                    if (compA.compareTo(compB) >= 0) {
                        return compA;
                    } else {
                        return compB;
                    }
                }
        ));
    }


    /**
     * Called for each progress the handler needs; the shown code makes several calls per
     * operation, so this hook decides whether they share state.
     */
    protected abstract Supplier<Progress> getProgressSupplier();

    protected abstract Collection<Component> getLocalComponents(Progress progress);

    /**
     * Remote list used for downloads, API versions and the updatable component lookup.
     */
    protected abstract Collection<Component> getRemoteComponents(Progress progress);

    /**
     * Task run with a sub-progress to install one component; a ComponentException from it becomes
     * an SdkException.
     */
    protected abstract ComponentTask createInstallComponentTask(Component component);

    /**
     * Comma-separated integer list read by getLocalApiVersions; may be null or empty.
     */
    protected abstract String getLocalApiVersionCfg();

    /**
     * Licenses among the given ids that are not yet accepted; null signals the lookup failed,
     * which checkLicense turns into an error.
     */
    protected abstract Collection<License> findUnacceptedLicenses(Set<String> licenseIds, Progress progress);

    /**
     * Builds the error tip for the license failure from the names of the components using the
     * first unaccepted license.
     */
    protected abstract ErrorTip getLicenseNotAcceptedMessage(List<String> fullNames);
}
