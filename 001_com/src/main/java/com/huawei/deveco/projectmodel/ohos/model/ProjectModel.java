/*
 * Read-only description of one project: its name, path, compile and compatible SDK versions,
 * bundle name, modules and the platform Project it wraps.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import com.intellij.openapi.project.Project;

import java.util.List;

/**
 * ProjectModel 表示一个工程
 */
public interface ProjectModel {

    String getProjectName();

    String getProjectPath();

    int getCompileSdkVersion();

    int getCompatibleSdkVersion();

    List<ModuleModel> getModuleModelList();

    Project getProject();

    String getBundleName();

    boolean isCrossPlatformProject();
}
