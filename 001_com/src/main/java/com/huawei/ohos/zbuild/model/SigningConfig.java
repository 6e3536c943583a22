package com.huawei.ohos.zbuild.model;

import java.io.File;

/**
 * A signing configuration of a module: its name and key store.
 */
public interface SigningConfig {
    String getName();

    File getStoreFile();
}
