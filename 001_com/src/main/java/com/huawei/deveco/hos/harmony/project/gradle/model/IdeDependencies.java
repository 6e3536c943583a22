package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.DependenciesModel;

import java.io.Serializable;

/**
 * IDE IdeDependencies
 */
public interface IdeDependencies extends DependenciesModel, Serializable {
}
