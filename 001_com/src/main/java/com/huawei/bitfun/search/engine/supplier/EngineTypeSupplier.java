package com.huawei.bitfun.search.engine.supplier;

/**
 * Supplier engine type
 */
@FunctionalInterface
public interface EngineTypeSupplier {
    /**
     * Specific engine type
     * @return engine type
     */
    String getEngineType();
}
