package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.List;

/**
 * A Java library dependency: its jar and its own dependencies.
 */
public interface JavaLibraryModel extends LibraryModel {
    String getName();

    String getType();

    String getProjectName();

    File getJarFile();

    List<? extends JavaLibraryModel> getDependencies();
}
