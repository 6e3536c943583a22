/*
 * String keys from module.json5, with interface fields implicitly public static final.
 */
package com.huawei.deveco.res.ohos.common;

/**
 * the Json5 file module.json5.
 *
 */
public interface ModuleJson5Constants {
    String ATOMIC_SERVICE = "atomicService";
    String PRELOADS = "preloads";
    String MODULE_NAME = "moduleName";
    String TYPE = "type";
}
