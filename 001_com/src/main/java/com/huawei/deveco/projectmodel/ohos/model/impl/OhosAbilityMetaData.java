package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.nio.file.Path;

/**
 * A metadata entry of an ability: its name and the profile file its resource points at.
 */
@Getter
@Setter
public class OhosAbilityMetaData {
    private String name;
    private Path resourcePath;
}
