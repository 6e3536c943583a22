package com.huawei.deveco.sdkmanager.core.util;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;

/**
 * Util class for get country code
 */
public final class CountryUtil {
    private static final String DEFAULT_COUNTRY_CODE = "SG";
    private static final String CHINA_COUNTRY_CODE = "CN";

    /**
     * get current country code
     * @return country
     */
    public static String getCountry() {
        // The default locale's country wins. The user.country property is read only when that is
        // empty, and "SG" is used when both are empty.
        String country = Locale.getDefault().getCountry();
        if (!StringUtil.isEmpty(country)) {
            return country;
        }
        return AccessController.doPrivileged((PrivilegedAction<String>)() -> {
            String code = System.getProperty("user.country");
            if (StringUtil.isEmpty(code)) {
                return DEFAULT_COUNTRY_CODE;
            } else {
                return code;
            }
        });
    }

    /**
     * current country is China
     *
     * @param country country code
     * @return country is China
     */
    public static boolean isChina(String country) {
        // Case-insensitive; a null argument gives false.
        return CHINA_COUNTRY_CODE.equalsIgnoreCase(country);
    }
}
