package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The source set of a target: its pages and the abilities with their pages.
 */
@Getter
@Setter
public class OhosTargetSource {
    private List<String> pageList = new ArrayList<>();
    private List<OhosTargetAbility> targetAbilityList = new ArrayList<>();
}
