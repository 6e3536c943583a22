package com.huawei.deveco.common.country.setting;

import com.huawei.deveco.common.country.manager.CountryRegionManager;
import com.intellij.ide.util.PropertiesComponent;

/**
 * The user's country or region, kept in the application's settings. Until one is set, it is the
 * region of the system locale.
 */
public final class CountryRegionSetting {
    private static final String KEY = "deveco.user.country.region";

    private static final CountryRegionSetting INSTANCE = new CountryRegionSetting();

    private CountryRegionSetting() {
    }

    public static CountryRegionSetting getInstance() {
        return INSTANCE;
    }

    public String getUserCountryRegion() {
        return PropertiesComponent.getInstance().getValue(KEY, CountryRegionManager.getDefaultRegion());
    }

    public void setUserCountryRegion(String countryRegion) {
        PropertiesComponent.getInstance().setValue(KEY, countryRegion);
    }
}
