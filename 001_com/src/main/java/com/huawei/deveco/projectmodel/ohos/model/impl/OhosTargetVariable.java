package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

/**
 * A build variable of a target: key, type and value.
 */
@Getter
@Setter
public class OhosTargetVariable {
    private String key;
    private String type;
    private String value;
}
