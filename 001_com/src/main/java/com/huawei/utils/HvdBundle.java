/*
 * Resolves localized message strings through one shared DynamicBundle instance, choosing the
 * Chinese or default resource bundle once, during class initialization.
 */
package com.huawei.utils;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * <h3>国际化资源工具类</h3>
 * <p>读取国际化资源，获取中文或者英文内容</p>
 */
public final class HvdBundle extends DynamicBundle {
    /**
     * 根据语言选择不同的资源文件
     */
    @NonNls
    private static String bundleName = "messages.HvdBundle";

    /**
     * 获取对应name的value
     *
     * @param key    最终获取的value的key
     * @param params 参数
     * @return 对应key的value
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = "messages.HvdBundle") String key,
                                 Object @NotNull ... params) {
        return OUR_INSTANCE.getMessage(key, params);
    }

    /**
     * 构造方法
     */
    private HvdBundle() {
        // Reads bundleName when the instance is built, so it sees whatever value the static block
        // set just before.
        super(bundleName);
    }

    /**
     * 根据语言加载不同的内容
     */
    static {
        // Static initializers run in textual order, so this block must stay after bundleName's
        // declaration and before OUR_INSTANCE; otherwise the instance is built with the default
        // name.
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            // Only the language code is checked, so any Chinese region gets this bundle.
            bundleName = "messages.zh_HvdBundle";
        }
    }

    /**
     * 实例化对象
     */
    private static final HvdBundle OUR_INSTANCE = new HvdBundle();
}
