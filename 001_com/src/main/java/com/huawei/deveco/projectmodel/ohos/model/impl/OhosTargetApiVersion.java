package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The apiVersion distribution filter of a target: a policy and the API versions.
 */
@Getter
@Setter
public class OhosTargetApiVersion {
    private String policy;
    private List<Integer> apiList = new ArrayList<>();
}
