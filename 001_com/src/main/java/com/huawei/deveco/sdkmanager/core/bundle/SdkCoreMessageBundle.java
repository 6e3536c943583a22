/*
 * Binds the shared bundle loading and formatting to the messages.SdkCoreMessage resources through
 * one static instance, and exposes static lookups.
 */
package com.huawei.deveco.sdkmanager.core.bundle;

import java.util.ResourceBundle;

public class SdkCoreMessageBundle extends AbstractBundle {
    private static final String BASE_NAME = "messages.SdkCoreMessage";

    private static final SdkCoreMessageBundle INSTANCE = new SdkCoreMessageBundle();

    @Override
    protected String getBaseName() {
        return BASE_NAME;
    }

    public static BundleMessage bundleMessage(String key, Object... vars) {
        // Formats the same key twice, passing the root-locale text first and the default-locale
        // text second; either becomes "{key}" when its bundle or key is missing.
        return new BundleMessage(message(INSTANCE.getDefaultBundle(), key, vars),
                message(INSTANCE.getLocaleBundle(), key, vars));
    }

    private static String message(ResourceBundle bundle, String key, Object... vars) {
        return INSTANCE.getMessage(bundle, key, vars);
    }

    public static String message(String key, Object... vars) {
        return INSTANCE.getMessage(INSTANCE.getLocaleBundle(), key, vars);
    }

}
