/*
 * Settings for HvigorFileLock, with times in milliseconds: the freshness window and the refresh
 * delay.
 */
package com.huawei.hvigor.client.registry;

public class HvigorFileLockOption {
    public static final int STALE = 10000;
    public static final int UPDATE = 5000;
    public static final int RETRIES = 0;
    public static final String LOCKFILE_PATH = null;
}
