/*
 * Singleton DynamicBundle over the messages.ProjectMgmtBundle resource bundle; the static message
 * method looks up a key through the one instance and fills the placeholders in the text with the
 * given parameters.
 */
package com.huawei.deveco.projectmgmt.ohos.resources;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Proxy to localized messages.
 */
public class ProjectMgmtBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.ProjectMgmtBundle";
    private static final ProjectMgmtBundle INSTANCE = new ProjectMgmtBundle();

    private ProjectMgmtBundle() {
        super(BUNDLE_NAME);
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
