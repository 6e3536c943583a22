/*
 * Resolves localized strings from the messages.OhSdkIdeaBundle resource bundle through one shared
 * DynamicBundle instance, returning them either as plain text or wrapped in a BundleMessage.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.bundle;

import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;
import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * 服务插件国际化
 *
 */
public class OhSdkIdeaBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.OhSdkIdeaBundle";

    /**
     * Single eager instance; the private constructor keeps every lookup going through it.
     */
    private static final OhSdkIdeaBundle INSTANCE = new OhSdkIdeaBundle();

    private OhSdkIdeaBundle() {
        super(BUNDLE_NAME);
    }

    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        return INSTANCE.getMessage(key, params);
    }

    public static BundleMessage bundleMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        String msg = INSTANCE.getMessage(key, params);
        // The same localized text fills both BundleMessage fields.
        return new BundleMessage(msg, msg);
    }
}
