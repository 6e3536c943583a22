/*
 * Looks up localized text by key from the messages.CloudMessageBundle resource bundle, through one
 * shared instance behind a static method.
 */
package com.huawei.deveco.testapp.hos.action;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class CloudMessageBundle extends DynamicBundle {
    @NonNls private static final String BUNDLE_NAME = "messages.CloudMessageBundle";

    private static final CloudMessageBundle INSTANCE = new CloudMessageBundle();

    private CloudMessageBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * get message
     *
     * @param key    key
     * @param params params
     * @return message
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
        // Delegates to the inherited DynamicBundle lookup on the single instance, filling the
        // format placeholders from params.
        return INSTANCE.getMessage(key, params);
    }
}
