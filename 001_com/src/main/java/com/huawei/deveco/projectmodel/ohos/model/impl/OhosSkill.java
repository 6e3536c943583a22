package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A skill of an ability: the actions and entities it answers to.
 */
@Getter
@Setter
public class OhosSkill {
    private List<String> actions = new ArrayList<>();
    private List<String> entities = new ArrayList<>();
}
