package com.huawei.bitfun.search.engine.field.parser.suppliers;

import org.apache.lucene.document.Field;

/**
 * Lucene Field供应器接口
 *
 * @param <F> 字段信息
 * @param <V> 字段值
 */
@FunctionalInterface
public interface FieldSupplier<F, V> {

    /**
     * 字段转化方法
     *
     * @param field 字段信息
     * @param value 字段值
     * @return 经过转化后的Lucene Field
     */
    Field apply(F field, V value);
}
