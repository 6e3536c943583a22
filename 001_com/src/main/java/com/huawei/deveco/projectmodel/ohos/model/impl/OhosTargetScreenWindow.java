package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenWindow distribution filter of a target: a policy and the window sizes.
 */
@Getter
@Setter
public class OhosTargetScreenWindow {
    private String policy;
    private List<String> screenWindowList = new ArrayList<>();
}
