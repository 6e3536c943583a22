/*
 * Supplies SDK settings from the running IDE: device ID, client build, app ID, user country, GRS
 * service and npm settings. Each getter reads the current IDE or application state when called, so
 * values are not cached. The SDK location is left to subclasses.
 */
package com.huawei.deveco.sdkmanager.idea.bean;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.util.BuildNumber;

/**
 * Abstract sdk studio settings
 *
 */
public abstract class AbstractSdkStudioSettings implements SdkSettings {
    /**
     * A fixed application identifier returned by getAppId.
     */
    private static final String APP_ID = "DevEcoStudio";
    /**
     * An application-level property key; getNpmHome returns null when it is not set.
     */
    private static final String NPM_LOCATION_KEY = "ace.nodejs.path";
    private static final String NPM_CONFIG_FILE_KEY = "npm.config.file";

    /**
     * Returns the shared GRS service instance instead of creating a new one.
     */
    public GrsService getGrsService() {
        return GrsServiceImpl.getInstance();
    }

    public String getNpmHome() {
        return PropertiesComponent.getInstance().getValue(NPM_LOCATION_KEY);
    }

    @Override
    public String getDeviceId() {
        return PermanentInstallationID.get();
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getClientVersion() {
        BuildNumber buildNumber = ApplicationInfo.getInstance().getBuild();
        // The build number without its product-code prefix identifies the client version.
        return buildNumber.asStringWithoutProductCode();
    }

    public String getCountry() {
        return CountryRegionSetting.getInstance().getUserCountryRegion();
    }

    public String getNpmConfig() {
        // Falls back to an empty string when no npm config file is stored, unlike getNpmHome.
        return PropertiesComponent.getInstance().getValue(NPM_CONFIG_FILE_KEY, "");
    }
}
