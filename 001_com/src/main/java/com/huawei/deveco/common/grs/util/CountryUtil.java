/*
 * Returns a country code from the default locale. It falls back to the user.country system
 * property, and then to a fixed default when both are empty.
 */
package com.huawei.deveco.common.grs.util;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;

/**
 * Country utility class for obtaining country or region information.
 *
 */
public class CountryUtil {
    private static final String DEFAULT_COUNTRY_CODE = "SG";

    public static String getCountry() {
        String country = Locale.getDefault().getCountry();
        if (!StringUtil.isEmpty(country)) {
            return country;
        } else {
            // Reached only when the locale reports an empty country. The property is read inside a
            // privileged block, and DEFAULT_COUNTRY_CODE covers an empty property.
            return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
                String code = System.getProperty("user.country");
                if (StringUtil.isEmpty(code)) {
                    return DEFAULT_COUNTRY_CODE;
                }
                return code;
            });
        }
    }
}
