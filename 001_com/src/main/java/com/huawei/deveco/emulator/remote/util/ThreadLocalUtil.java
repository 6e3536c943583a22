/*
 * Holds one per-thread Boolean flag; threads that never set it read null.
 */
package com.huawei.deveco.emulator.remote.util;

public class ThreadLocalUtil {

    public static final ThreadLocal<Boolean> LOG_IGNORE = new ThreadLocal<>();
}
