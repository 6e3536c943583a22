/*
 * Fixes the parser type to "json" for every implementor.
 */
package com.huawei.bitfun.search.engine.parser;

public interface JsonParser<D> extends Parser<D> {
    @Override
    default String getType() {
        return "json";
    }
}
