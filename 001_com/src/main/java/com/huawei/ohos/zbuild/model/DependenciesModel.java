package com.huawei.ohos.zbuild.model;

import java.util.Collection;

/**
 * The dependencies of an artifact: HAR libraries, Java libraries and modules of the project.
 */
public interface DependenciesModel {
    Collection<HarmonyLibraryModel> getHarmonyLibraries();

    Collection<JavaLibraryModel> getJavaLibraries();

    Collection<ModuleLibraryModel> getModuleLibraries();
}
