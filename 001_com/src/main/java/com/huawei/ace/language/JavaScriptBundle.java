/*
 * Looks up localized strings in the messages.JavaScriptBundle resource bundle through one shared
 * instance. Callers use the static message method, which checks its arguments before formatting.
 */
package com.huawei.ace.language;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * ArkUI插件资源文件管理
 */
public final class JavaScriptBundle extends AbstractBundle {
    @NonNls
    private static final String RESOURCE_TABLE_BUNDLE = "messages.JavaScriptBundle";
    /**
     * Created eagerly when the class loads, so message always has a bundle to delegate to.
     */
    private static final JavaScriptBundle OUR_INSTANCE = new JavaScriptBundle();

    private JavaScriptBundle() {
        super(RESOURCE_TABLE_BUNDLE);
    }

    /**
     * 获取字符串资源
     *
     * @param key    key
     * @param params 参数
     * @return 字符串结果
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = RESOURCE_TABLE_BUNDLE) String key,
                                 @NotNull Object... params) {
        // A null key or params array is reported here as an IllegalArgumentException naming that
        // parameter, before getMessage is reached.
        if (key == null) {
            $$$reportNull$$$0(0);
        }
        if (params == null) {
            $$$reportNull$$$0(1);
        }
        return OUR_INSTANCE.getMessage(key, params);
    }

    private static void $$$reportNull$$$0(int n) {
        Object[] objects = new Object[3];
        switch (n) {
            case 0:
            default:
                objects[0] = "key";
                break;
            case 1:
                objects[0] = "params";
                break;
        }
        objects[1] = "com/huawei/ace/language/JavaScriptBundle";
        objects[2] = "message";
        String str = "Argument for @NotNull parameter '%s' of %s.%s must not be null";

        throw new IllegalArgumentException(String.format(str, objects));
    }
}
