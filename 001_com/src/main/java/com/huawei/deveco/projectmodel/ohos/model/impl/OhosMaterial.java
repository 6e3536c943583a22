package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

/**
 * The signing material of a signing config: key store, key, profile and certificate.
 */
@Getter
@Setter
public class OhosMaterial {
    private String storeFile;
    private String storePassword;
    private String keyAlias;
    private String keyPassword;
    private String signAlg;
    private String profile;
    private String certpath;
}
