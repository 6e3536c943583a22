package com.huawei.ohos.zbuild.model;

/**
 * Keys of the variant path configuration map.
 */
public enum VariantPathMapKey {
    /**
     * compiled resource path key in VariantModel
     */
    COMPILED_RES_PATH,
    /**
     * compiled java path key in VariantModel
     */
    COMPILED_JAVAC_PATH,
    /**
     * js manifest path key in VariantModel
     */
    JS_MANIFEST_PATH,
    /**
     * js output path key in VariantModel
     */
    JS_OUTPUT_PATH,
    /**
     * cmake output path key in VariantModel
     */
    CMAKE_OUTPUT_PATH
}
