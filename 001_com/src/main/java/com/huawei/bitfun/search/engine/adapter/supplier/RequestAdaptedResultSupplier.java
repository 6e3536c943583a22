package com.huawei.bitfun.search.engine.adapter.supplier;

import com.huawei.bitfun.search.context.Context;

/**
 * RequestAdaptedResultSupplier
 */
@FunctionalInterface
public interface RequestAdaptedResultSupplier<T> extends AdaptedResultSupplier<T, Context> {
}
