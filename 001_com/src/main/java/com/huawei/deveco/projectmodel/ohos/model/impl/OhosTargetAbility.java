package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ability of a target's source set and the pages it takes.
 */
@Getter
@Setter
public class OhosTargetAbility {
    private String abilityName;
    private List<String> pageList = new ArrayList<>();
}
