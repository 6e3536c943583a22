/*
 * Returns localized OH SDK text for a message key through one shared static bundle instance.
 */
package com.huawei.deveco.sdkmanager.ohos.core.bundle;

import com.huawei.deveco.sdkmanager.core.bundle.AbstractBundle;

/**
 * OH Common Message Processing
 */
public class OhCoreMessageBundle extends AbstractBundle {
    private static final String BASE_NAME = "messages.OhSdkCoreMessage";
    private static final OhCoreMessageBundle INSTANCE = new OhCoreMessageBundle();

    @Override
    protected String getBaseName() {
        return BASE_NAME;
    }

    /**
     * message
     *
     * @return message
     */
    public static String message(String key, Object... parameters) {
        // The key and any parameters are passed straight to getMessage together with the locale
        // bundle.
        return INSTANCE.getMessage(INSTANCE.getLocaleBundle(), key, parameters);
    }
}
