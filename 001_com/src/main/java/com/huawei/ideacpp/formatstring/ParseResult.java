/*
 * Result of a parse step; the shown implementations carry either a value or an error.
 */
package com.huawei.ideacpp.formatstring;

public interface ParseResult<T> {

    T get();
}
