/*
 * Picks a country or region code from the default locale, then the user.country system property,
 * and finally "SG".
 */
package com.huawei.deveco.common.country.manager;

import com.huawei.deveco.common.country.constants.CountryRegionConstants;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;

/** 国家或地区处理管理类 */
public class CountryRegionManager {

    /**
     * 获取默认国家或地区
     *
     * @return 国家或地区
     */
    public static String getDefaultRegion() {
        Locale locale = Locale.getDefault();
        // For example, locale en_US gives "US", while locale "en" gives "" and falls through.
        String country = locale.getCountry();
        if (country == null || country.length() == 0) {
            PrivilegedAction<String> privilegedAction =
                    () -> {
                        String code = System.getProperty("user.country");
                        if (code == null || code.length() == 0) {
                            code = CountryRegionConstants.DEFAULT_COUNTRY_CODE;
                        }
                        return code;
                    };

            // Runs the property read with this code's own permissions, so a caller lacking them
            // under a security manager does not block it.
            country = AccessController.doPrivileged(privilegedAction);
        }

        return country;
    }
}
