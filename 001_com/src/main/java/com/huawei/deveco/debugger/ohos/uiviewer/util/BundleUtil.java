package com.huawei.deveco.debugger.ohos.uiviewer.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class BundleUtil {
    private static String getString(final Bundles bundle, final String key) {
        // Always loads the English bundle, whatever the IDE locale. ResourceBundle.getString
        // throws MissingResourceException for an unknown key.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(bundle.getBundleName(), Locale.ENGLISH);
        return resourceBundle.getString(key);
    }

    /**
     * Get a string from the debugger resource bundle
     *
     * @param key resource key
     * @return String
     */
    public static String getDebuggerString(final String key) {
        return getString(Bundles.DEBUGGER, key);
    }

    /**
     * Resource bundles known to the debugger
     */
    enum Bundles {
        DEBUGGER("i18n.debugger"),
        ;

        private final String bundleName;

        Bundles(final String bundleName) {
            this.bundleName = bundleName;
        }

        /**
         * getBundleName
         *
         * @return String
         */
        public String getBundleName() {
            return bundleName;
        }

        @Override
        public String toString() {
            return bundleName;
        }
    }
}
