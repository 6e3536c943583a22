/*
 * Supplies one shared ResourceBundle.Control whose settings keep bundles out of the ResourceBundle
 * cache, so every lookup that passes it reloads the bundle from its source.
 */
package com.huawei.deveco.xraydebug.ohos.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * concrete implement: always load resource dynamically
 */
public class BundleControl extends ResourceBundle.Control {
    private static volatile BundleControl bundleControl;

    private BundleControl() {
    }

    /**
     * Singleton control
     *
     * @return BundleControl
     */
    public static BundleControl getControl() {
        // Double-checked locking: the outer check avoids the lock once created, and the volatile
        // field keeps threads from seeing a half-built instance.
        if (bundleControl == null) {
            synchronized (BundleControl.class) {
                if (bundleControl == null) {
                    bundleControl = new BundleControl();
                }
            }
        }
        return bundleControl;
    }

    @Override
    public long getTimeToLive(String baseName, Locale locale) {
        // No time-to-live means a loaded bundle is never cached.
        return ResourceBundle.Control.TTL_DONT_CACHE;
    }

    @Override
    public boolean needsReload(String baseName, Locale locale, String format, ClassLoader loader, ResourceBundle bundle,
                               long loadTime) {
        return true;
    }
}
