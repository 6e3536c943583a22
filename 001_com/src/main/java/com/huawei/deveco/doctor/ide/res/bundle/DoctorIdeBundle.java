/*
 * Holds one shared bundle over the messages.DoctorIdeMessage base name and offers a static lookup
 * that formats a key with parameters.
 */
package com.huawei.deveco.doctor.ide.res.bundle;

import org.jetbrains.annotations.PropertyKey;

/**
 * IDE Bundle
 */
public class DoctorIdeBundle extends CommonIdeBundleMessage {

    private static final String BUNDLE_NAME = "messages.DoctorIdeMessage";

    private static final DoctorIdeBundle INSTANCE = new DoctorIdeBundle();

    private DoctorIdeBundle() {
        super(BUNDLE_NAME);
    }

    /**
     * 获取国际化资源
     *
     * @param key    国际化资源key
     * @param params 转义参数
     * @return 国际化资源
     */
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        // Every call goes through the single instance, so the -zh choice made when it was created
        // applies to all lookups.
        return INSTANCE.getMessage(key, params);
    }
}
