/*
 * Exposes an application-service query that reports the local emulator as enabled only when the
 * user's country or region equals the code from bundle key china.country.code; the result is never
 * null.
 */
package com.huawei.common.setting;

import com.huawei.common.HarmonyCommonBundle;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.openapi.application.ApplicationManager;

public class DevEcoSettingsApi {
    public static DevEcoSettingsApi getInstance() {
        return ApplicationManager.getApplication().getService(DevEcoSettingsApi.class);
    }

    public Boolean isEnableLocalEmulator() {
        return HarmonyCommonBundle.message("china.country.code")
                .equals(CountryRegionSetting.getInstance().getUserCountryRegion());
    }
}
