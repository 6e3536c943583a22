/*
 * Looks up localized messages in the "i18n.CppBundle" resource bundle for the default locale. The
 * loaded bundle is held through a soft reference so its memory can be reclaimed, and getBundle
 * reloads it whenever that reference has been cleared. message formats the text it finds with its
 * params.
 */
package com.huawei.histudio.cpp.utils;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * CppBundle
 *
 */
public class CppBundle {
    @NonNls
    private static final String BUNDLE = "i18n.CppBundle";

    /**
     * Loaded eagerly during class initialization, so a missing bundle makes that initialization
     * fail.
     */
    private static Reference<ResourceBundle> ourBundle =
            new SoftReference<>(ResourceBundle.getBundle(BUNDLE, Locale.getDefault()));

    private CppBundle() {
    }

    /**
     * 根据key获取CppBundle中的消息
     *
     * @param key CppBundle的key
     * @param params 参数
     * @return 消息文本
     */
    public static String message(@NonNls @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
        return AbstractBundle.message(getBundle(), key, params);
    }

    private static ResourceBundle getBundle() {
        if (ourBundle.get() == null) {
            ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());
            ourBundle = new SoftReference<>(bundle);
        }
        return ourBundle.get();
    }
}
