/*
 * Resolves SDK components for the unified OpenHarmony-style layout under the configured SDK
 * location, keyed by path and API version. Local components are read from disk, and duplicates
 * under one key are collapsed to the one that compares highest. getOrDownload fills any requested
 * key missing on disk from the remote catalogue: it checks for incompatible local installs, checks
 * licenses, installs, and reports keys found nowhere. API versions come from the remote catalogue,
 * with a fallback to a comma-separated property when it yields none. Subclasses supply the
 * progress factory, settings, network client and install task, and each public call draws a fresh
 * Progress that it finishes at 1.0.
 */
package com.huawei.deveco.sdkmanager.hos.common.api;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkErrorInfo;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkNotFoundException;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.core.bundle.HosCoreMessageBundle;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.OhRemoteComponentLoaderFilter;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.util.HosSdkCorePropertiesUtil;
import com.huawei.deveco.sdkmanager.ohos.core.license.OhLicenseManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Niultiversal Api Handler
 */
public abstract class AbstractUniOhSdkInfoHandler implements SdkInfoHandler {

    /**
     * get all local sdks
     * 1. return empty map if sdk-home not found
     * 2. filter various sdk versions and return latest one
     *
     * @return map of sdk components, key is path and value is component
     * @throws SdkException sdk exception
     */
    @Override
    public Map<PathAndApiVersion, Component> getLocalSdks() {
        // A new Progress is taken per call, so concurrent calls do not share progress state.
        Progress progress = getProgressSupplier().get();
        Map<PathAndApiVersion, Component> result = getLocalSdks(progress);
        progress.setFraction(1.0d);
        return result;
    }

    private Map<PathAndApiVersion, Component> getLocalSdks(Progress progress) {
        // Keys are built by mapComponents, so a missing or empty SDK home gives an empty,
        // immutable map.
        return mapComponents(getLocalComponents(progress));
    }

    private Collection<Component> getLocalComponents(Progress progress) {
        return new UniOhLocalComponentLoader(getSettings().getLocation(), progress).load();
    }

    /**
     * get sdks using params and download missing binaries
     *
     * @param pathAndApiVersions sdk path and apiVersion set
     * @return map of component
     * @throws SdkException sdk exception
     */
    public Map<PathAndApiVersion, Component> getOrDownload(Set<PathAndApiVersion> pathAndApiVersions) {
        Progress progress = getProgressSupplier().get();
        // The first 0.2 sub-progress covers the scan of the unified local layout, which also
        // records incompatible components for the check below.
        UniOhLocalComponentLoader localComponentLoader =
                new UniOhLocalComponentLoader(getSettings().getLocation(), progress.createSubProgress(0.2d));
        Map<PathAndApiVersion, Component> localComponents = mapComponents(localComponentLoader.load());
        // Only requested keys that exist locally are kept, so unrequested local SDKs never appear
        // in the result.
        Map<PathAndApiVersion, Component> existRequiredSdk = filterRequiredSdks(localComponents, pathAndApiVersions);
        Set<PathAndApiVersion> missingSdks = findMissingComponents(existRequiredSdk, pathAndApiVersions);
        // Nothing is missing, so the call returns without the second local scan and without
        // touching the network.
        if (missingSdks.isEmpty()) {
            progress.setFraction(1.0d);
            return existRequiredSdk;
        }
        // The second local scan is only needed to find incompatible installs in the other layout
        // before anything is downloaded.
        LocalComponentLoader componentLoader =
                new LocalComponentLoader(getSettings().getLocation(), progress.createSubProgress(0.2d));
        componentLoader.load();
        if (componentLoader.hasIncompatibleComponents() || localComponentLoader.hasIncompatibleComponents()) {
            // Either loader reporting incompatible components aborts the call with an SdkException
            // listing their locations.
            IncompatibleSdkUtil.throwIncompatibleException(componentLoader, localComponentLoader);
        }
        List<PathAndApiVersion> notFoundComponents = new ArrayList<>();
        Map<PathAndApiVersion, Component> missingOhComponents = new HashMap<>();
        // Duplicate remote entries under one key are reduced by mapComponents to the
        // highest-comparing one.
        Map<PathAndApiVersion, Component> ohRemoteComponents = mapComponents(getOhRemoteComponents(progress));
        // Each missing key is either matched to a remote component for install or recorded as not
        // found; no key lands in both.
        for (PathAndApiVersion missingSdk : missingSdks) {
            if (ohRemoteComponents.containsKey(missingSdk)) {
                missingOhComponents.put(missingSdk, ohRemoteComponents.get(missingSdk));
            } else {
                notFoundComponents.add(missingSdk);
            }
        }
        // Installation runs before the not-found check, so available components are installed even
        // when the call then throws for the others.
        installMissingOhComponents(missingOhComponents.values(), progress.createSubProgress(0.6d));
        if (progress.isCancelled()) {
            // On cancellation only the components already on disk are returned; components
            // installed before the cancel are not included.
            return existRequiredSdk;
        }
        if (notFoundComponents.size() != 0) {
            // throw exception
            throwException(notFoundComponents);
        }
        // Remote entries win for keys present in both maps, and the merge writes into
        // missingOhComponents itself.
        Map<PathAndApiVersion, Component> components = mergeComponents(existRequiredSdk, missingOhComponents);
        progress.setFraction(1.0d);
        return components;
    }

    private Collection<Component> getOhRemoteComponents(Progress progress) {
        return new OhRemoteComponentLoaderFilter(getSettings(), getNetClient(), progress).load();
    }

    /**
     * The empty-collection guard also keeps computeFractionStep from dividing by zero components.
     */
    private void installMissingOhComponents(Collection<Component> missingOhComponents, Progress progress) {
        if (missingOhComponents.size() == 0) {
            return;
        } checkOhLicenses(missingOhComponents, progress);
        installOhComponents(missingOhComponents, progress);
    }

    private void installOhComponents(Collection<Component> missingOhComponents, Progress progress) {
        // Each component receives its own sub-progress from installComponents and its own task
        // from the subclass.
        installComponents(missingOhComponents, progress, (component, subProgress) -> {
            ComponentTask componentTask = createOhInstallTask(component);
            try {
                componentTask.execute(subProgress);
            } catch (ComponentException e) {
                // Forward Component Exception as SdkException
                throw new SdkException(StringUtil.format("Install {} failed", component.getFullName()),
                        new SdkErrorInfo(e.getErrorTip().getReason().getMessage(), e.getErrorTip().getFixSuggestion().getMessage()));
            }
        });
    }

    private void checkOhLicenses(Collection<Component> missingOhComponents, Progress progress) {
        Map<String, List<Component>> licenseIdComponentMap = mapComponentUsingLicenseId(missingOhComponents);
        Collection<License> unacceptedLicenseIds = findOhUnacceptedLicense(licenseIdComponentMap.keySet(), progress);
        checkLicenseHelper(unacceptedLicenseIds, licenseIdComponentMap);
    }

    /**
     * Groups components by license id; components sharing a license end up in one list, so each id
     * is looked up once.
     */
    private Map<String, List<Component>> mapComponentUsingLicenseId(Collection<Component> components) {
        Map<String, List<Component>> componentsMap = new HashMap<>();
        for (Component component : components) {
            String licenseId = component.getLicense();
            List<Component> componentList = componentsMap.computeIfAbsent(licenseId, key -> new ArrayList<>());
            componentList.add(component);
        }
        return componentsMap;
    }

    private Collection<License> findOhUnacceptedLicense(Set<String> ohLicenseIds, Progress progress) {
        return new OhLicenseManager(getNetClient(), getSettings()).findUnacceptedLicenses(ohLicenseIds, progress);
    }

    private void checkLicenseHelper(Collection<License> unacceptedLicenseIds, Map<String, List<Component>> licenseIdComponentMap) {
        // A null result from the license manager is taken as a failed remote lookup, distinct from
        // an empty collection meaning every license is accepted.
        if (unacceptedLicenseIds == null) {
            throw new SdkException(new SdkErrorInfo(SdkCoreMessageBundle.message("license.remote.find.error.reason"), SdkCoreMessageBundle.message("license.remote.find.error.fix")));
        }
        List<String> fullNames = new ArrayList<>();
        // Collects the full name of every component under each unaccepted license, so the message
        // names the components rather than license ids.
        for (License license : unacceptedLicenseIds) {
            List<Component> components = licenseIdComponentMap.get(license.getId());
            components.forEach(component -> fullNames.add(component.getFullName()));
        }
        if (!fullNames.isEmpty()) {
            String joinedFullName = String.join(",", fullNames);
            throw new SdkException(SdkCoreMessageBundle.message("sdk.license.accept.not.msg", joinedFullName),
                    new SdkErrorInfo(HosCoreMessageBundle.message("harmonyOS.license.accept.not.reason"),
                            HosCoreMessageBundle.message("harmonyOS.license.accept.not.fix", joinedFullName)));
        }
    }

    /**
     * Builds one message line per missing key: a key with API version 0 shows only the path,
     * otherwise path and version, so the ETS path at version 9 prints as "ArkTS:9". The first
     * missing key is attached to the SdkNotFoundException.
     */
    private void throwException(List<PathAndApiVersion> notFoundComponents) throws SdkException {
        StringBuilder errorMsg = new StringBuilder(SdkCoreMessageBundle.message("sdk.component.not.found.reason"));
        for (PathAndApiVersion component : notFoundComponents) {
            String path = decoratePath(component.getPath());
            if (component.getApiVersion() == 0) {
                errorMsg.append(System.lineSeparator()).append(path);
            } else {
                int apiVersion = component.getApiVersion();
                errorMsg.append(System.lineSeparator()).append(path).append(":").append(apiVersion);
            }
        }
        throw new SdkNotFoundException(
                new SdkErrorInfo(errorMsg.toString(), SdkCoreMessageBundle.message("sdk.component.not.found.fix")),
                notFoundComponents.get(0));
    }

    /**
     * Every component gets the same share of the remaining progress; the loop stops before the
     * next component once the progress is cancelled.
     */
    private void installComponents(Collection<Component> missingOhComponents, Progress progress, BiConsumer<Component, Progress> installConsumer) {
        BigDecimal fractionStep = computeFractionStep(missingOhComponents.size(), progress.getFraction());
        for (Component component : missingOhComponents) {
            if (progress.isCancelled()) {
                break;
            }
            // The value passed to createSubProgress is the parent's current fraction plus one
            // step, so each component's range starts where the previous one left the parent.
            double maxInstallProgress = computeMaxInstallProgress(progress, fractionStep.doubleValue());
            installConsumer.accept(component, progress.createSubProgress(maxInstallProgress));
        }
    }

    /**
     * Caps the target below 1.0 so the parent is finished only by the caller. For example,
     * fraction 0.7 plus step 0.3334 gives 1.0334, which returns 0.99.
     */
    private double computeMaxInstallProgress(Progress progress, double fractionStep) {
        double currentFraction = progress.getFraction() + fractionStep;
        if (currentFraction >= 1.0d) {
            return 0.99d;
        }
        return currentFraction;
    }

    /**
     * each component use same step
     *
     * @param missingComponentSize missingComponentSize
     * @param fractionBase         current progress fraction
     * @return step
     */
    private BigDecimal computeFractionStep(int missingComponentSize, double fractionBase) {
        // Splits what is left of the range evenly, rounded half up to four decimals: base 0.0 with
        // 3 components gives 0.3333, base 0.4 with 4 gives 0.15. A size of zero would throw
        // ArithmeticException, which the caller's empty check prevents.
        return BigDecimal.valueOf((double) 1 - fractionBase)
                .divide(BigDecimal.valueOf(missingComponentSize), 4, RoundingMode.HALF_UP);
    }

    private String decoratePath(String path) {
        // Only the ETS component path is renamed for display; every other path is shown unchanged.
        if (ComponentPath.ETS.value().equals(path)) {
            return "ArkTS";
        }
        return path;
    }

    private Map<PathAndApiVersion, Component> mergeComponents(Map<PathAndApiVersion, Component> localComponents, Map<PathAndApiVersion, Component> remoteComponents) {
        // putIfAbsent keeps the remote value on key clashes, and the map passed as
        // remoteComponents is changed and returned.
        for (Map.Entry<PathAndApiVersion, Component> entry : localComponents.entrySet()) {
            remoteComponents.putIfAbsent(entry.getKey(), entry.getValue());
        }
        return remoteComponents;
    }

    private Map<PathAndApiVersion, Component> filterRequiredSdks(Map<PathAndApiVersion, Component> localComponents, Set<PathAndApiVersion> pathAndApiVersions) {
        // Iterates the requested set rather than the local map, so the result holds exactly the
        // requested keys found on disk.
        return pathAndApiVersions.stream()
                .filter(localComponents::containsKey)
                .collect(Collectors.toMap(pathAndApiVersion -> pathAndApiVersion, localComponents::get));
    }

    private Set<PathAndApiVersion> findMissingComponents(Map<PathAndApiVersion, Component> existRequiredSdk, Set<PathAndApiVersion> expectedComponents) {
        return expectedComponents.stream()
                .filter(pathAndApiVersion -> !existRequiredSdk.containsKey(pathAndApiVersion))
                .collect(Collectors.toSet());
    }

    /**
     * get all desc apiVersions
     *
     * @return apiVersions in numeric comparison desc
     */
    @Override
    public Set<Integer> getApiVersions() {
        // The remote catalogue is preferred; the configured list is used only when the server
        // yields no non-zero versions.
        Progress progress = getProgressSupplier().get();
        Set<Integer> apiVersions = getApiVersionsFromServer(progress);
        if (apiVersions.isEmpty()) {
            apiVersions = getApiVersionsFromCfg();
        }
        progress.setFraction(1.0d);
        return apiVersions;
    }

    private Set<Integer> getApiVersionsFromServer(Progress progress) {
        // Reverse-order TreeSet keeps versions unique and sorted highest first.
        Set<Integer> apiVersions = new TreeSet<>(Comparator.reverseOrder());
        Collection<Component> ohComponents = getOhRemoteComponents(progress);
        apiVersions.addAll(extractApiVersions(ohComponents));
        return apiVersions;
    }

    private Set<Integer> extractApiVersions(Collection<Component> components) {
        return components.stream()
                .map(Component::getApiVersion)
                .filter(apiVersion -> apiVersion != 0)
                .collect(Collectors.toCollection(() -> new TreeSet<Integer>(Comparator.reverseOrder())));
    }

    private Set<Integer> getApiVersionsFromCfg() {
        String cfgValue = HosSdkCorePropertiesUtil.INSTANCE.getValue("uniOhosApiVersion");
        // A missing or empty property gives an empty, immutable set.
        if (cfgValue == null || cfgValue.isEmpty()) {
            return Collections.emptySet();
        }
        // Entries are trimmed and parsed, so "9, 10,8" yields 10, 9, 8; a non-numeric entry makes
        // Integer.parseInt throw NumberFormatException.
        return Arrays.stream(cfgValue.split(","))
                .map(String::trim)
                .map(Integer::parseInt)
                .collect(Collectors.toCollection(() -> new TreeSet<Integer>(Comparator.reverseOrder())));
    }

    @Override
    public Set<UpdatableComponent> getSdksByPath(String path) {
        Progress progress = getProgressSupplier().get();
        // Path matching is exact string equality on the component's path, applied after local and
        // remote components are merged into their latest updatable forms.
        Set<UpdatableComponent> result = getUpdatableComponents(progress).stream()
                .filter(component -> component.getComponent().getPath().equals(path))
                .collect(Collectors.toSet());
        progress.setFraction(1.0);
        return result;
    }

    private Collection<UpdatableComponent> getUpdatableComponents(Progress progress) {
        // Both the local scan and the remote fetch report to the same progress object.
        Collection<Component> localComponents = getLocalComponents(progress);
        List<Component> remoteComponents = getRemoteComponents(progress);
        ComponentManager componentManager = new ComponentManager(localComponents, remoteComponents);
        return componentManager.getLatestUpdatableComponents();
    }

    private List<Component> getRemoteComponents(Progress progress) {
        List<Component> remoteComponents = new ArrayList<>();
        remoteComponents.addAll(getOhRemoteComponents(progress));
        return remoteComponents;
    }

    /**
     * Null or empty input returns an immutable empty map; callers that write into the result must
     * use a different map.
     */
    private Map<PathAndApiVersion, Component> mapComponents(Collection<Component> components) {
        if (components == null || components.isEmpty()) {
            return Collections.emptyMap();
        }
        return components.stream()
                .collect(Collectors.toMap(component -> new PathAndApiVersion(component.getPath(), component.getApiVersion()),
                        component -> component, (componentA, componentB) -> {
                            // On a key clash the component that compares greater wins, and on a
                            // tie the first one seen is kept.
                            if (componentA.compareTo(componentB) >= 0) {
                                return componentA;
                            } else {
                                return componentB;
                            }
                        }));
    }

    protected abstract ComponentTask createOhInstallTask(Component component);

    protected abstract Supplier<Progress> getProgressSupplier();

    protected abstract SdkSettings getSettings();

    protected abstract NetClient getNetClient();
}
