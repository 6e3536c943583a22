package com.huawei.bitfun.search.engine.adapter.supplier;

/**
 * AdaptedResultSupplier
 */
@FunctionalInterface
public interface AdaptedResultSupplier<T, U> {
    /**
    * apply
    *
    * @param adaptee adaptee
    * @return Returns T
    */
    T apply(U adaptee);
}
