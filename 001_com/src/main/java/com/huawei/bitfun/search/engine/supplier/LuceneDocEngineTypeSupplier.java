package com.huawei.bitfun.search.engine.supplier;

/**
 * Supplier of the lucene document engine type
 */
public interface LuceneDocEngineTypeSupplier extends EngineTypeSupplier {
    /**
     * lucene document engine type
     * @return engine type
     */
    @Override
    default String getEngineType() {
        // Implementers get this fixed engine type without overriding.
        return "lucene_doc";
    }
}
