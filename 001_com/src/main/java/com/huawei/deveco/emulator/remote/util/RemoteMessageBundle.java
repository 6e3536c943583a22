/*
 * Loads UI strings from one of two property bundles, chosen once by the IDE locale when the class
 * loads. For remote devices, it can also rewrite wording using a configured list of word swaps.
 */
package com.huawei.deveco.emulator.remote.util;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 远程模拟器国际化接口函数
 *
 */
public class RemoteMessageBundle extends DynamicBundle {
    private static String bundleName = "messages.RemoteMessageBundle";

    static {
        // Any locale whose language is zh gets the Chinese bundle, whatever its country; every
        // other locale keeps the default bundle.
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            bundleName = "messages.zh_RemoteMessageBundle";
        }
    }

    /**
     * Must stay after the static block. Static initializers run in text order, so bundleName is
     * already final when this constructor reads it.
     */
    private static final RemoteMessageBundle OUR_INSTANCE = new RemoteMessageBundle();

    private RemoteMessageBundle() {
        super(bundleName);
    }

    /**
     * 获取指定key的国际化text
     *
     * @param key 国际化key
     * @param params 国际化替换参数
     * @return 指定key的国际化text
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = "messages.RemoteMessageBundle") String key,
                                 @NotNull Object... params) {
        return OUR_INSTANCE.getMessage(key, params);
    }

    /**
     * 获取指定key的国际化text
     * <p>根据设置的语言调整国际化词汇</p>
     *
     * @param remoteDeviceFlag 当前设备标识
     * @param key 国际化key
     * @param params 国际化替换参数
     * @return 指定key的国际化text
     */
    public static String message(boolean remoteDeviceFlag,
            @NotNull @PropertyKey(resourceBundle = "messages.RemoteMessageBundle") String key,
            @NotNull Object... params) {
        String text = message(key, params);
        if (remoteDeviceFlag) {
            // 按配置的"原词:替换词"键值对（以;分隔）替换词汇
            String replaceText = message("REMOTE_EMULATOR_WORD_CHANGE");
            String[] replacePairs = replaceText.split(";");
            for (String replacePair : replacePairs) {
                // An entry such as "a:b" replaces every a with b. Entries with no colon, or with
                // more than one, are skipped. Swaps apply in list order, so a later pair sees the
                // results of earlier ones.
                String[] pair = replacePair.split(":");
                if (pair.length == 2) {
                    text = text.replace(pair[0], pair[1]);
                }
            }
        }
        return text;
    }
}
