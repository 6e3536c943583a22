/*
 * Resolves localized strings from the messages.CodeCheckBundle resource bundle. message() formats
 * the text for a key with its params through AbstractBundle.message. The bundle it uses is loaded
 * on first need and held only through a soft reference, so the JVM may reclaim it under memory
 * pressure. getBundle reloads the bundle whenever that reference is unset or cleared. The private
 * constructor exists for the DynamicBundle superclass, and lookups go through the static methods.
 */
package com.huawei.tools.idea.codecheck.i18n;

import com.intellij.AbstractBundle;
import com.intellij.DynamicBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 国际化描述文件
 */
public final class CodeCheckBundle extends DynamicBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.CodeCheckBundle";

    private static Reference<ResourceBundle> codeStyleCheckBundle;

    private CodeCheckBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * 从资源文件messages\CodeCheckBundle.properties中获取国际化描述
     *
     * @param key key
     * @param params params
     * @return key描述对应的字符信息
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return AbstractBundle.message(getBundle(), key, params);
    }

    private static ResourceBundle getBundle() {
        // dereference gives null both before the first load and after the garbage collector clears
        // the reference, and either case triggers a fresh load below.
        ResourceBundle bundle = SoftReference.dereference(codeStyleCheckBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            codeStyleCheckBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }
}
