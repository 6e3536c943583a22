/*
 * Handle whose dispose undoes a registration, as returned by Observable.addListener.
 */
package com.huawei.bitfun.utils;

public interface Disposable {
    void dispose();
}
