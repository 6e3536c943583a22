/*
 * Resolves localized UI strings from the messages.CertificateBundle resource through one shared
 * instance; message looks up a key and fills in any params.
 */
package com.huawei.deveco.certificate.common;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class CertificateBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.CertificateBundle";
    private static final CertificateBundle INSTANCE = new CertificateBundle();

    private CertificateBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * The PropertyKey annotation lets the IDE check each key against the bundle file while
     * editing.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
