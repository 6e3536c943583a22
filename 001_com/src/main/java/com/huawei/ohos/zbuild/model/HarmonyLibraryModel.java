package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;

/**
 * A HAR library dependency: its archive and the jars it holds.
 */
public interface HarmonyLibraryModel extends LibraryModel {
    String getName();

    String getProjectName();

    File getHarFile();

    Collection<File> getLocalJars();
}
