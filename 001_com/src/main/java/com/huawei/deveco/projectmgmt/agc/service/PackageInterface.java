/*
 * Declares one packaging operation that returns the component descriptions for a path, target
 * directory and project.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.huawei.deveco.projectmgmt.agc.model.Component;
import com.intellij.openapi.project.Project;

import java.util.List;

public interface PackageInterface {
    List<Component> packageAndGetComponentDesc(String absolutePath, String targetBaseDir, Project newProject);
}
