/*
 * Builds license managers for each category from the SDK paths in the wizard's dependency data,
 * then uses them to find and accept licenses. getUnacceptedLicenses creates a manager for each of
 * "ohos", "uniOhos" and "hos" whose dependency entry has an SDK path, stores it in
 * licenseManagerMap, and runs findUnacceptedLicenses under a blocking progress dialog.
 * acceptLicenses looks managers up in that same map by category, so it depends on
 * getUnacceptedLicenses having run first for the same categories. "ohos" gets an OhLicenseManager,
 * while "uniOhos" and "hos" each get a HosLicenseManager with their own settings.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.license.LicenseManager;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.hos.core.license.HosLicenseManager;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractLicenseAgreementStep;
import com.huawei.deveco.sdkmanager.ohos.core.license.OhLicenseManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.ThrowableComputable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class HosLicenseAgreementStep extends AbstractLicenseAgreementStep {
    private static final Logger LOGGER = Logger.getInstance(HosLicenseAgreementStep.class);

    /**
     * Each settings object stays null until getUnacceptedLicenses finds an SDK path for its
     * category.
     */
    protected SdkSettings ohSettings;
    protected SdkSettings uniOhSettings;
    protected SdkSettings hosSettings;

    /**
     * One progress instance is passed to every find and accept call on every manager.
     */
    protected final Progress progress = new StudioProgress();
    protected final NetClient netClient = new IdeaNetClient();

    /**
     * Keyed by category. Each getUnacceptedLicenses call overwrites entries but never removes
     * them, so a category configured by an earlier call stays usable.
     */
    private final Map<String, LicenseManager> licenseManagerMap = new HashMap<>();

    public HosLicenseAgreementStep(String title) {
        super(title);
    }

    public HosLicenseAgreementStep(String title, SdkSettings sdkSettings, Collection<Component> installComponents) {
        super(title, sdkSettings, installComponents, "hos");
    }

    public HosLicenseAgreementStep(String title, Map<String, DependencyData> dependencyDataMap) {
        super(title, dependencyDataMap);
    }

    @Override
    protected Collection<License> getUnacceptedLicenses(Map<String, Set<String>> licenseIdMap) {
        Map<String, DependencyData> dependencyDataMap = getDependencyDataMap();
        // A missing map entry or a null path leaves the Optional empty, and that category gets no
        // settings and no manager.
        Optional<String> ohSdkPath = Optional.ofNullable(dependencyDataMap.get("ohos")).map(DependencyData::getSdkPath);
        if (ohSdkPath.isPresent()) {
            ohSettings = new SdkStudioSettings(ohSdkPath.get());
            licenseManagerMap.put("ohos", new OhLicenseManager(netClient, ohSettings));
        }
        Optional<String> uniOhSdkPath = Optional.ofNullable(dependencyDataMap.get("uniOhos")).map(DependencyData::getSdkPath);
        if (uniOhSdkPath.isPresent()) {
            uniOhSettings = new SdkStudioSettings(uniOhSdkPath.get());
            licenseManagerMap.put("uniOhos", new HosLicenseManager(netClient, uniOhSettings));
        }
        Optional<String> hosSdkPath = Optional.ofNullable(dependencyDataMap.get("hos")).map(DependencyData::getSdkPath);
        if (hosSdkPath.isPresent()) {
            hosSettings = new SdkStudioSettings(hosSdkPath.get());
            licenseManagerMap.put("hos", new HosLicenseManager(netClient, hosSettings));
        }
        // Returns null only when none of the three categories has a path, so callers must handle
        // null as well as an empty collection.
        if (ohSdkPath.isEmpty() && hosSdkPath.isEmpty() && uniOhSdkPath.isEmpty()) {
            LOGGER.warn("Failed to fetch license, sdkPath is empty");
            return null;
        }
        // Runs the lookup synchronously under a modal progress dialog with cancel disabled (false)
        // and no project (null), blocking until it finishes.
        Collection<License> licenses = ProgressManager.getInstance().runProcessWithProgressSynchronously(
                (ThrowableComputable<Set<License>, RuntimeException>) () -> findUnacceptedLicenses(licenseIdMap),
                IdeaBundle.message("sdk.license.find.license.loading"), false, null);
        // A null from findUnacceptedLicenses is logged here but still passed on to the caller.
        if (licenses == null) {
            LOGGER.warn(IdeaBundle.message("sdk.license.find.unaccepted.error.description"));
        }
        return licenses;
    }

    /**
     * Only categories that have both a manager and a non-empty ID set are queried. For example,
     * with managers for "hos" and "ohos" and licenseIdMap {"hos": {a}, "ohos": {}}, only the "hos"
     * manager is asked, and a category in licenseIdMap that has no manager is ignored.
     */
    protected Set<License> findUnacceptedLicenses(Map<String, Set<String>> licenseIdMap) {
        Set<License> result = new HashSet<>();
        for (Map.Entry<String, LicenseManager> entry : licenseManagerMap.entrySet()) {
            // A category missing from licenseIdMap counts as an empty set and is skipped.
            Set<String> licenseIds = licenseIdMap.getOrDefault(entry.getKey(), new HashSet<>());
            if (licenseIds.isEmpty()) {
                continue;
            }

            // 任一类别返回null则整体返回null
            Collection<License> unacceptedLicenses = entry.getValue().findUnacceptedLicenses(licenseIds, progress);
            if (unacceptedLicenses == null) {
                // Licenses already collected from earlier categories are dropped along with the
                // rest.
                return null;
            }

            // The result is a HashSet, so a license returned by more than one category is kept
            // once, going by License equality.
            result.addAll(unacceptedLicenses);
        }
        return result;
    }

    @Override
    protected void acceptLicenses(Map<String, Collection<License>> licenseMap) {
        // 按类别使用对应的license manager接受协议
        licenseMap.forEach((category, licenses) -> {
            // A category with no manager (getUnacceptedLicenses never ran, or its path was
            // missing) throws and stops the iteration, but categories accepted earlier in the
            // iteration stay accepted.
            LicenseManager licenseManager = licenseManagerMap.get(category);
            if (licenseManager == null) {
                throw new IllegalStateException("Failed to accept " + category + " license, license manager not found");
            }
            licenseManager.acceptLicenses(licenses, progress);
        });
    }
}
