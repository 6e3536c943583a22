/*
 * Reads string and boolean settings from the "Common" resource bundle.
 */
package com.huawei.deveco.hos.login;

import com.huawei.deveco.hos.login.resource.ResourceBundleUtils;

import java.util.ResourceBundle;

public class CommonProperties {

    private static final ResourceBundleUtils BUNDLE = new ResourceBundleUtils("Common");

    public static String getProperty(String key) {
        return BUNDLE.getBundle().getString(key);
    }

    public static boolean getBoolean(String key) {
        ResourceBundle resBundle = BUNDLE.getBundle();
        // A missing key yields false. A present value is true only when it reads "true", in any
        // letter case.
        if (resBundle.containsKey(key)) {
            return Boolean.parseBoolean(resBundle.getString(key));
        }

        return false;
    }

}
