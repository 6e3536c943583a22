/*
 * Resolves localized texts for the completion settings page from the
 * messages.ArkTsCompletionConfigBundle resource bundle through one shared instance.
 */
package com.huawei.ace.ohos.completion.settings;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle for ArkTS completion settings
 */
public class ArkTsCompletionConfigBundle extends AbstractBundle {
    private static final String ARK_TS_COMPLETION_CONFIG_BUNDLE =
        "messages.ArkTsCompletionConfigBundle";

    /**
     * Created once at class load; message delegates every lookup to it, so the constructor can
     * stay private.
     */
    private static final ArkTsCompletionConfigBundle INSTANCE = new ArkTsCompletionConfigBundle();

    private ArkTsCompletionConfigBundle() {
        super(ARK_TS_COMPLETION_CONFIG_BUNDLE);
    }

    /**
     * 获取Java资源文件的值
     *
     * @param key 键
     * @param params 参数
     * @return 值
     */
    public static String message(
        @NotNull @PropertyKey(resourceBundle = ARK_TS_COMPLETION_CONFIG_BUNDLE) String key,
        @NotNull Object... params) {
        // The platform bundle looks up the key and formats params into the resulting pattern.
        return INSTANCE.getMessage(key, params);
    }
}
