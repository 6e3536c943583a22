package com.huawei.deveco.sdkmanager.hos.core.license;

import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;

/**
 * An implement of the {@link HosLicenseManager} for Uni-OH
 *
 */
public class UniOhLicenseManager extends HosLicenseManager {
    /**
     * Adds no behaviour. Uni-OH licenses use the same request, URL and parsing as HarmonyOS ones.
     */
    public UniOhLicenseManager(NetClient netClient, SdkSettings sdkSettings) {
        super(netClient, sdkSettings);
    }
}
