/*
 * Like Runnable, except that run may throw any checked exception.
 */
package com.huawei.bitfun.utils;

public interface CheckedRunnable {
    void run() throws Exception;
}
