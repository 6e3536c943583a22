package com.huawei.deveco.projectmodel.ohos.util;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message Bundle
 *
 */
public final class MessageBundle extends DynamicBundle {
    private static final String BUNDLE_NAME = "messages.OhosModelBundle";
    /**
     * One shared instance backs every message() call, so each key must exist in
     * messages.OhosModelBundle.
     */
    private static final MessageBundle INSTANCE = new MessageBundle();

    /**
     * constructor
     */
    private MessageBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * get message by bundle
     *
     * @param key key
     * @param params params
     * @return string
     */
    public static String message(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @NotNull Object... params) {
        // The params fill the placeholders of the resolved bundle text.
        return INSTANCE.getMessage(key, params);
    }
}
