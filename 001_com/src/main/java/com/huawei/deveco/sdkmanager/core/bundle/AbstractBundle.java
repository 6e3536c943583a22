/*
 * Loads and caches two resource bundles for a base name that the subclass supplies, one for the
 * JVM default locale and one for the root locale, and formats keyed messages from them with
 * MessageFormat. Both caches are soft references guarded by one lock, so a bundle is loaded again
 * after the garbage collector clears it. A missing bundle is cached as a reference to null and is
 * therefore looked up again on every call. Message lookup does not throw for a missing bundle, a
 * missing key or a bad pattern; it returns a placeholder string instead.
 */
package com.huawei.deveco.sdkmanager.core.bundle;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 国际化基类
 *
 */
public abstract class AbstractBundle {
    /**
     * One monitor is shared by both getters, so the check-and-load of either cache runs under the
     * same lock.
     */
    private final Object lock = new Object();
    private Reference<ResourceBundle> localeBundle;
    private Reference<ResourceBundle> defaultBundle;

    /**
     * 获取本地化 bundle
     *
     * @return 本地化 bundle
     */
    protected ResourceBundle getLocaleBundle() {
        synchronized (lock) {
            if (localeBundle == null || localeBundle.get() == null) {
                // Locale.getDefault() is read only at load time, so a later change of the default
                // locale has no effect until the soft reference is cleared.
                ResourceBundle bundle = findBundle(getBaseName(), Locale.getDefault(), getClassLoader());
                localeBundle = new SoftReference<>(bundle);
            }
            return localeBundle.get();
        }
    }

    /**
     * 获取默认 bundle
     *
     * @return 默认 bundle
     */
    protected ResourceBundle getDefaultBundle() {
        synchronized (lock) {
            if (defaultBundle == null || defaultBundle.get() == null) {
                ResourceBundle bundle = findBundle(getBaseName(), Locale.ROOT, getClassLoader());
                defaultBundle = new SoftReference<>(bundle);
            }
            return defaultBundle.get();
        }
    }

    private ResourceBundle findBundle(String baseName, Locale locale, ClassLoader classLoader) {
        try {
            if (classLoader == null) {
                return ResourceBundle.getBundle(baseName, locale);
            }
            return ResourceBundle.getBundle(baseName, locale, classLoader);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * 获取bundle名称
     *
     * @return bundle名称
     */
    protected abstract String getBaseName();

    /**
     * 获取类加载器
     *
     * @return 类加载器
     */
    protected ClassLoader getClassLoader() {
        // Returning null makes findBundle use the two-argument getBundle with its default loader
        // lookup; subclasses override this to search a specific loader.
        return null;
    }

    /**
     * 获取国际化信息
     * 根据key查询国际化信息，如果不存在则返回 {key}，格式化异常则返回 {Illegal format 'key'}
     *
     * @param bundle 资源包
     * @param key    消息key
     * @param vars   格式化变量
     * @return 国际化内容
     */
    protected String getMessage(ResourceBundle bundle, String key, Object... vars) {
        if (bundle == null) {
            return "{" + key + "}";
        }
        String pattern;
        try {
            pattern = bundle.getString(key);
        } catch (MissingResourceException e) {
            return "{" + key + "}";
        }
        try {
            // For example, pattern "Found {0} items" with vars [3] gives "Found 3 items"; a
            // pattern with an unbalanced brace throws IllegalArgumentException and yields
            // "{Illegal format 'key'}".
            return MessageFormat.format(pattern, vars);
        } catch (IllegalArgumentException e) {
            return "{Illegal format '" + key + "'}";
        }
    }
}
