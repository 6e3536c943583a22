package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

/**
 * The mode of a JS component in config.json: its type and UI syntax.
 */
@Getter
@Setter
public class OhosJsComponentMode {
    private String type;
    private String syntax;
}
