/*
 * Gives static access to the texts in messages.OhosSignatureMgmtBundle through one shared
 * DynamicBundle instance, created when the class loads.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.common;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts and tool arguments of app signing, from messages.OhosSignatureMgmtBundle.
 */
public class OhosSignatureMgmtBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.OhosSignatureMgmtBundle";

    private static final OhosSignatureMgmtBundle INSTANCE = new OhosSignatureMgmtBundle();

    private OhosSignatureMgmtBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * PropertyKey lets the IDE check each key against the bundle; params fill the message's
     * placeholders through DynamicBundle's getMessage.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
