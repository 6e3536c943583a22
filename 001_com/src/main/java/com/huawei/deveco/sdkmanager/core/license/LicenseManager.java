package com.huawei.deveco.sdkmanager.core.license;

import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.util.Collection;

/**
 * Manage license acceptance
 */
public interface LicenseManager {
    /**
     * Find license that has never been accepted before
     *
     * @param licenseIds The license ids
     * @param progress   {@link Progress}
     * @return A collection of {@link License} that are not accepted before;
     *         every unaccepted license will be added to the result
     */
    Collection<License> findUnacceptedLicenses(Collection<String> licenseIds, Progress progress);

    /**
     * Accept the license without asking user.
     * This method assumes the license has already been shown to the user and explicitly approved.
     *
     * @param licenses The licenses to accept
     * @param progress See {@link Progress}
     */
    void acceptLicenses(Collection<License> licenses, Progress progress);
}
