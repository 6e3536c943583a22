package com.huawei.ohos.zbuild.model;

/**
 * A library a module depends on in the Gradle plug-in's model: a har of another Harmony project, or a Java jar.
 */
public interface LibraryModel {
    String getName();

    String getProjectName();
}
