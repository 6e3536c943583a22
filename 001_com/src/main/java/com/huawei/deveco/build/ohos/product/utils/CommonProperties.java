package com.huawei.deveco.build.ohos.product.utils;

import java.util.ResourceBundle;

public class CommonProperties {
    /**
     * Loads the Common bundle on first use; it may be loaded again after its soft reference is
     * cleared.
     */
    private static final ResourceBundleUtils BUNDLE = new ResourceBundleUtils("Common");

    /**
     * Get data from Common.properties
     *
     * @param key key of properties
     * @return data
     */
    public static String getProperty(String key) {
        // An unknown key throws MissingResourceException.
        return BUNDLE.getBundle().getString(key);
    }

    /**
     * Get boolean from Common.properties
     *
     * @param key key of properties
     * @return boolean
     */
    public static boolean getBoolean(String key) {
        ResourceBundle resBundle = BUNDLE.getBundle();
        // A missing key gives false, and so does any value other than "true" in any letter case.
        if (resBundle.containsKey(key)) {
            return Boolean.parseBoolean(resBundle.getString(key));
        }
        return false;
    }
}
