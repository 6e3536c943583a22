/*
 * Formats localized messages from the SecurityBundle properties resource. The resource is loaded
 * lazily for the default locale through this class's loader and restricted to the properties
 * format. The static message method delegates to the singleton's getMessage. Only values
 * containing '{' and called with parameters go through MessageFormat.
 */
package com.huawei.deveco.common.security.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class SecurityBundle {
    public static final String BUNDLE = "SecurityBundle";

    private static final SecurityBundle INSTANCE = new SecurityBundle();

    private ResourceBundle bundle;

    /**
     * 获取给定基本名称和区域设置的资源包。
     *
     * @param key 获取消息键
     * @param params 字符串替换变量数组的参数数组
     * @return 国际化字符串
     */
    public String getMessage(String key, Object... params) {
        // getBundle runs before postprocessValue, so the bundle field is set by the time
        // postprocessValue reads its locale.
        return postprocessValue(getBundle().getString(key), params);
    }

    public static String message(String key, Object... params) {
        return INSTANCE.getMessage(key, params);
    }

    private ResourceBundle getBundle() {
        // The bundle is loaded on the first message and reused for every call after that.
        if (bundle == null) {
            ResourceBundle.Control control = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);
            bundle = ResourceBundle.getBundle(BUNDLE, Locale.getDefault(), getClass().getClassLoader(), control);
        }
        return bundle;
    }

    private String postprocessValue(String value, Object... formatParam) {
        String str = value;
        // Without parameters or a '{', the raw value is returned and MessageFormat quoting rules
        // are not applied.
        if (str == null || formatParam.length <= 0 || str.indexOf('{') < 0) {
            return str;
        }
        Locale l = bundle.getLocale();
        try {
            MessageFormat format = l != null ? new MessageFormat(str, l) : new MessageFormat(str);
            str = format.format(formatParam);
        } catch (IllegalArgumentException e) {
            // A malformed pattern returns a marker string that wraps the raw value instead of
            // throwing.
            str = "!invalid format: `" + str + "`!";
        }
        return str;
    }
}
