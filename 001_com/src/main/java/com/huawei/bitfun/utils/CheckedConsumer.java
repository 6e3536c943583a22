/*
 * Like Consumer, except that accept may throw any checked exception.
 */
package com.huawei.bitfun.utils;

@FunctionalInterface
public interface CheckedConsumer<T> {
    void accept(T value) throws Exception;
    
    
}
