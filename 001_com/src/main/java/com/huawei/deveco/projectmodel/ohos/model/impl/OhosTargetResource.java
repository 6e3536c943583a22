package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource folders a target builds with.
 */
@Getter
@Setter
public class OhosTargetResource {
    private List<String> resourceDirectories = new ArrayList<>();
}
