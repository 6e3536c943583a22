/*
 * String keys and values for reading the app.json5 application profile.
 */
package com.huawei.deveco.res.ohos.common;

/**
 * the Json5 file app.json5.
 *
 */
public interface AppJson5Constants {
    String APP = "app";
    String BUNDLE_TYPE = "bundleType";
    String ATOMIC_SERVICE = "atomicService";
}
