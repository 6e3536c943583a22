package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.nio.file.Path;

/**
 * A dependency of a module as its package file declares it: name, version and the path it resolves to.
 */
@Getter
@Setter
public class OhosDependency {
    private String name;
    private String version;
    private String path;
    private Path dependencyPath;
}
