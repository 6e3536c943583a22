package com.huawei.deveco.xraydebug.ohos.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Util by i18n
 */
public class BundleUtil {
    enum Bundles {
        /**
         * debugger i18n bundle enum
         */
        DEBUGGER("i18n.debugger");

        /**
         * Base name passed to ResourceBundle.getBundle and resolved as a resource path.
         */
        private final String bundleName;

        /**
         * i18n bundle enum constructor
         *
         * @param bundleName bundle name
         */
        Bundles(String bundleName) {
            this.bundleName = bundleName;
        }

        /**
         * bundle name getter
         *
         * @return bundle name
         */
        public String getBundleName() {
            return bundleName;
        }

        @Override
        public String toString() {
            return bundleName;
        }
    }

    private static String getString(Bundles bundle, String key) {
        // The locale is fixed to English, so strings come from the English bundle or its fallbacks
        // whatever the IDE locale is. The control makes each call reload the bundle.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(bundle.bundleName, Locale.ENGLISH,
            BundleControl.getControl());
        // Throws MissingResourceException when the key is absent; there is no default string.
        return  resourceBundle.getString(key);
    }

    /**
     * getter of debugger i18n
     *
     * @param key i18n key
     * @return i18n string by key value
     */
    public static String getDebuggerString(String key) {
        return getString(Bundles.DEBUGGER, key);
    }
}
