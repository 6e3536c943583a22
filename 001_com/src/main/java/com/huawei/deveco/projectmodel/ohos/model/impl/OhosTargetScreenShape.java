package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenShape distribution filter of a target: a policy and the shapes.
 */
@Getter
@Setter
public class OhosTargetScreenShape {
    private String policy;
    private List<String> screenShapeList = new ArrayList<>();
}
