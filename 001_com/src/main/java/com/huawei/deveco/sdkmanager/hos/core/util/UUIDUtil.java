/*
 * Shortens a UUID string by dropping its last four characters, and rejects strings of four or
 * fewer characters with ComponentException.
 */
package com.huawei.deveco.sdkmanager.hos.core.util;

import com.huawei.deveco.sdkmanager.core.exception.ComponentException;

import java.util.Locale;

/**
 * UUID工具类。
 */
public class UUIDUtil {
    /**
     * 获取安全的UUID。
     *
     * @param uuid UUID
     * @return 安全的UUID
     */
    public static String getSafeUUID(String uuid) throws ComponentException {
        // For example, "abcdef12" becomes "abcd"; a length of exactly 4 is rejected instead of
        // returning an empty string.
        if (uuid.length() > 4) {
            return uuid.substring(0, uuid.length() - 4);
        }
        throw new ComponentException(String.format(Locale.ENGLISH, "UUID is invalid: %s", uuid));
    }
}
