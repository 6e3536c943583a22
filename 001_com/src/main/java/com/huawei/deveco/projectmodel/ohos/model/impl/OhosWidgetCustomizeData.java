package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

/**
 * A customize data entry of a widget's metadata.
 */
@Getter
@Setter
public class OhosWidgetCustomizeData {
    private String name;
    private String value;
}
