/*
 * Loads the UrlPathBundle resource bundle for the user's country or region and resolves URL path
 * keys from it. getBundle compares the current region with the one last loaded. It calls setBundle
 * to reload when the cached bundle is gone or the region has changed, and setBundle also changes
 * the JVM default locale. The bundle is held through a soft reference, so the garbage collector
 * may drop it, and it is then reloaded on the next call.
 */
package com.huawei.deveco.common.url.bundle;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 按用户国家/地区加载的url路径资源
 *
 */
public class UrlPathBundle {
    @NonNls
    private static final String PATH_TO_BUNDLE = "UrlPathBundle";
    private static final Object LOCK = new Object();
    /**
     * Soft reference to the last loaded bundle; null until the first load, and its referent may be
     * cleared under memory pressure.
     */
    private static Reference<ResourceBundle> ourBundle;
    /**
     * Region code of the bundle held in ourBundle, written together with it inside setBundle.
     */
    private static String code = null;

    /**
     * 默认语言：中文
     */
    private static final String DEFAULT_COUNTRY_CODE = "CN";

    private UrlPathBundle() {
    }

    /**
     * 获取资源文件
     *
     * @return Resource Bundle
     */
    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        String newCode = CountryRegionSetting.getInstance().getUserCountryRegion();

        if (bundle == null) {
            setBundle(newCode);
        } else {
            // A null region leaves the current bundle in place; only a different, non-null region
            // triggers a reload.
            if (!code.equals(newCode) && newCode != null) {
                setBundle(newCode);
            }
        }
        return SoftReference.dereference(ourBundle);
    }

    /**
     * 根据语言获取对应的ResourceBundle
     *
     * @param code 语言代码
     */
    private static ResourceBundle getResourceBundle(String code) {
        // 判断语言为中文
        if (DEFAULT_COUNTRY_CODE.equals(code)) {
            // Locale selection example: "CN" gives zh_CN, and any other code such as "US" gives
            // en_US, so the lookup picks the matching UrlPathBundle locale file.
            return ResourceBundle.getBundle(PATH_TO_BUNDLE, new Locale("zh", DEFAULT_COUNTRY_CODE));
        } else {
            // 其他国家/地区使用对应国家的英文
            return ResourceBundle.getBundle(PATH_TO_BUNDLE, new Locale("en", code));
        }
    }

    /**
     * @param code 区域代码
     */
    private static void setBundle(String code) {
        synchronized (LOCK) {
            // 中文
            if (DEFAULT_COUNTRY_CODE.equals(code)) {
                // Changes the process-wide default locale, which affects every later
                // locale-dependent call in the JVM, not just this bundle.
                Locale.setDefault(new Locale("zh", DEFAULT_COUNTRY_CODE));
            } else {
                // 英文
                Locale.setDefault(new Locale("en", code));
            }
            ResourceBundle bundle = getResourceBundle(code);
            // The bundle and its region code are replaced together under LOCK, so two concurrent
            // reloads cannot interleave their writes.
            ourBundle = new java.lang.ref.SoftReference<>(bundle);
            UrlPathBundle.code = code;
        }
    }

    /**
     * 获取key对应的url路径
     *
     * @param key 资源key
     * @param params 格式化参数
     * @return String
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
        @NotNull Object... params) {
        // Formats the key's pattern from the current region's bundle with params; every call first
        // checks whether the region has changed.
        return AbstractBundle.message(getBundle(), key, params);
    }
}
