package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

/**
 * A signing config of the project (app.signingConfigs in build-profile.json5).
 */
@Getter
@Setter
public class OhosSigningConfig {
    private String name;
    private String type;
    private String bundleName;
    private OhosMaterial material;
}
