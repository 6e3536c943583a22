package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.BuildType;

import java.io.Serializable;

/**
 * IDE BuildType interface
 */
public interface IdeBuildType extends BuildType, Serializable {
}
