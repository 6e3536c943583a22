/*
 * Holds a serializable snapshot of a signing configuration's name and key store file. Both values
 * are read from another SigningConfig at construction, or set to empty defaults.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.SigningConfig;

import java.io.File;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * signing implement entities
 *
 */
public class IdeSigningConfigImpl implements SigningConfig, Serializable {
    @NotNull
    private final String name;

    private final File keyStoreFile;

    private static final long serialVersionUID = 3L;

    public IdeSigningConfigImpl() {
        this.name = "";
        this.keyStoreFile = null;
    }

    public IdeSigningConfigImpl(SigningConfig signingConfig) {
        // A null argument is replaced by a default instance, so the result gets an empty name and
        // a null key store file instead of throwing.
        if (signingConfig == null) {
            signingConfig = new IdeSigningConfigImpl();
        }
        assert signingConfig != null;
        this.name = signingConfig.getName();
        this.keyStoreFile = signingConfig.getStoreFile();
    }


    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public File getStoreFile() {
        return keyStoreFile;
    }
}
