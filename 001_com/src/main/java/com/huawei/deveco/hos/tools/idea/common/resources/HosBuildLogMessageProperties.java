/*
 * Loads the build-log message bundle lazily and formats keyed messages from it with parameters.
 * The bundle is cached behind a soft reference, so the garbage collector may drop it under memory
 * pressure and the next call reloads it.
 */
package com.huawei.deveco.hos.tools.idea.common.resources;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class HosBuildLogMessageProperties {
    @NotNull
    private static final String BUNDLE_NAME = "properties.HosBuildLogMessage";
    private static Reference<ResourceBundle> mBundle;

    private static ResourceBundle getBundle() {
        // A null result means either the first call or that the cached bundle was collected; both
        // cases fall through to a fresh load, which is cached again.
        ResourceBundle bundle = SoftReference.dereference(mBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            mBundle = new SoftReference<ResourceBundle>(bundle);
        }
        return bundle;
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return AbstractBundle.message(getBundle(), key, params);
    }
}
