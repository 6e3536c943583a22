package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenDensity distribution filter of a target: a policy and the densities.
 */
@Getter
@Setter
public class OhosTargetScreenDensity {
    private String policy;
    private List<String> screenDensityList = new ArrayList<>();
}
