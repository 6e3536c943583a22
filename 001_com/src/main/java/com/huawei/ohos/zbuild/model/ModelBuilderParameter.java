package com.huawei.ohos.zbuild.model;

/**
 * Additional parameter for building the model, e.g. a variant name.
 */
public interface ModelBuilderParameter {
    String getVariantName();

    /**
     * Because the interface declares a setter, implementations hold mutable state.
     */
    void setVariantName(String variantName);
}
