/*
 * Finds the licenses that still need acceptance for the "ohos" SDK and records the ones the user
 * accepts. A license manager is held per dependency key. getUnacceptedLicenses fills that map and
 * must run before findUnacceptedLicenses or acceptLicenses can find any manager. The search runs
 * synchronously under a modal, non-cancellable progress dialog. A null result means the search
 * failed, because the SDK path was missing or a manager returned null; an empty set means nothing
 * is left to accept.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.license.LicenseManager;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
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

/**
 * OpenHarmony 组件的许可协议确认步骤
 *
 */
public class OhLicenseAgreementStep extends AbstractLicenseAgreementStep {
    private static final Logger LOGGER = Logger.getInstance(OhLicenseAgreementStep.class);

    /**
     * Shared by every manager call in this step.
     */
    private final Progress progress = new StudioProgress();

    private final NetClient netClient = new IdeaNetClient();

    /**
     * Keyed by dependency key; only "ohos" is ever put, and a later call replaces the earlier
     * manager.
     */
    private final Map<String, LicenseManager> licenseManagerMap = new HashMap<>();

    public OhLicenseAgreementStep(String title) {
        super(title);
    }

    public OhLicenseAgreementStep(String title, SdkSettings sdkSettings, Collection<Component> installComponents) {
        // Passes "ohos" as the dependency key for the given settings and components.
        super(title, sdkSettings, installComponents, "ohos");
    }

    public OhLicenseAgreementStep(String title, Map<String, DependencyData> dependencyDataMap) {
        super(title, dependencyDataMap);
    }

    @Override
    protected Collection<License> getUnacceptedLicenses(Map<String, Set<String>> licenseIdMap) {
        Map<String, DependencyData> dataMap = getDependencyDataMap();
        // A missing "ohos" entry and a null path both give an empty Optional.
        Optional<String> ohSdkPath = Optional.ofNullable(dataMap.get("ohos"))
                .map(DependencyData::getSdkPath);
        if (ohSdkPath.isPresent()) {
            SdkStudioSettings sdkSettings = new SdkStudioSettings(ohSdkPath.get());
            licenseManagerMap.put("ohos", new OhLicenseManager(netClient, sdkSettings));
        }

        // Returns null rather than an empty set, the same value used below for a failed fetch.
        if (ohSdkPath.isEmpty()) {
            LOGGER.warn("Failed to fetch license, sdkPath is empty");
            return null;
        }

        // Runs the search in a modal progress dialog with cancel disabled (false) and no project
        // (null), blocking until it returns.
        Collection<License> licenses = ProgressManager.getInstance().runProcessWithProgressSynchronously(
                (ThrowableComputable<Collection<License>, RuntimeException>) () -> this.findUnacceptedLicenses(licenseIdMap),
                IdeaBundle.message("sdk.license.find.license.loading"), false, null);
        // A null result comes from a manager returning null; it is logged here and still returned.
        if (licenses == null) {
            LOGGER.warn("Failed to fetch license, network error");
        }
        return licenses;
    }

    @Override
    protected Collection<License> findUnacceptedLicenses(Map<String, Set<String>> licenseIdMap) {
        Set<License> result = new HashSet<>();
        for (Map.Entry<String, LicenseManager> entry : licenseManagerMap.entrySet()) {
            // Keys with no requested license ids are skipped without calling their manager.
            Set<String> licenseIds = licenseIdMap.getOrDefault(entry.getKey(), new HashSet<>());
            if (licenseIds.isEmpty()) {
                continue;
            }

            Collection<License> unacceptedLicenses = entry.getValue().findUnacceptedLicenses(licenseIds, progress);
            // One failing manager aborts the whole search, discarding licenses already gathered
            // from other managers.
            if (unacceptedLicenses == null) {
                return null;
            }

            // The HashSet merges licenses that are equal, so a license requested under two keys
            // appears once.
            result.addAll(unacceptedLicenses);
        }
        return result;
    }

    @Override
    protected void acceptLicenses(Map<String, Collection<License>> licenseMap) {
        for (Map.Entry<String, Collection<License>> entry : licenseMap.entrySet()) {
            LicenseManager licenseManager = licenseManagerMap.get(entry.getKey());
            // Keys without a manager are logged and skipped, and the remaining keys are still
            // processed.
            if (licenseManager == null) {
                LOGGER.error("Failed to accept license [" + entry.getKey() + "], license manager not found");
                continue;
            }

            licenseManager.acceptLicenses(entry.getValue(), progress);
        }
    }
}
