/*
 * Keys of local.properties. toString returns the raw key text, which LocalProperties uses as the
 * property name.
 */
package com.huawei.deveco.projectmodel.ohos.model;

/**
 * java wrapper for local.properties keys
 */
public enum LocalKey {
    NODE_DIR("nodejs.dir"),
    NPM_DIR("npm.dir"),
    SDK_DIR("sdk.dir"),
    JDK_DIR("jdk.dir"),
    NPM_CONFIG_DIR("npm.config.dir"),
    OHPM_CONFIG_DIR("ohpm.dir");

    private final String key;

    LocalKey(String key) {
        this.key = key;
    }
    
    @Override
    public String toString() {
        return this.key;
    }
}
