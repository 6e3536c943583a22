package com.huawei.deveco.debugger.hos;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Multi-lingual resources corresponding to the plug-in mode
 */
public class HarmonyDebugMessageBundle extends DynamicBundle {

    /**
     * Language package file name
     */
    @NonNls
    private static final String BUNDLE_NAME = "messages.DebugMessageBundle";

    /**
     * Single Instance
     */
    private static final HarmonyDebugMessageBundle INSTANCE = new HarmonyDebugMessageBundle();

    /**
     * Constructor
     */
    private HarmonyDebugMessageBundle() {
        // Resolved as a classpath resource, so messages/DebugMessageBundle.properties plus its
        // locale variants.
        super(BUNDLE_NAME);
    }

    /**
     * Obtain the message corresponding to the multi-lingual resource
     *
     * @param key    key
     * @param params parameters
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        // Params fill the pattern's placeholders. @PropertyKey lets the IDE check that the key
        // exists in BUNDLE_NAME.
        return INSTANCE.getMessage(key, params);
    }
}
