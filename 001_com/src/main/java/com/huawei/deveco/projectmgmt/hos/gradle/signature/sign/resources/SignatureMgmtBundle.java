/*
 * Resolves keys of messages.SignatureMgmtBundle through one shared DynamicBundle instance; the
 * static message call fills the key's text with the given params.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of app signing, from messages.SignatureMgmtBundle.
 */
public class SignatureMgmtBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.SignatureMgmtBundle";

    /**
     * Created once when the class loads; the private constructor keeps it the only instance that
     * message uses.
     */
    private static final SignatureMgmtBundle INSTANCE = new SignatureMgmtBundle();

    private SignatureMgmtBundle() {
        super(BUNDLE_NAME);
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
