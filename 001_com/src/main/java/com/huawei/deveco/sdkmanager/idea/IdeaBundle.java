package com.huawei.deveco.sdkmanager.idea;

import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;
import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * I18n ide bundle
 *
 */
public final class IdeaBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.IdeaBundle";
    /**
     * One shared instance. DynamicBundle resolves keys against the language pack the IDE is
     * currently using.
     */
    private static final IdeaBundle INSTANCE = new IdeaBundle();

    private IdeaBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * get the string in IdeaBundle.properties by key
     *
     * @param key params key
     * @param params params
     * @return the string in IdeaBundle.properties by key.
     */
    public static BundleMessage bundleMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) String key,
        Object... params) {
        String message = INSTANCE.getMessage(key, params);
        // The same resolved text is passed as both constructor arguments.
        return new BundleMessage(message, message);
    }

    /**
     * get the string in IdeaBundle.properties by key
     *
     * @param key params key
     * @param params params
     * @return the string in IdeaBundle.properties by key.
     */
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        // The params fill the placeholders of the pattern stored under the key.
        return INSTANCE.getMessage(key, params);
    }
}
