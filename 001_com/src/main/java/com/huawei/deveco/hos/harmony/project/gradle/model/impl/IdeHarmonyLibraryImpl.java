/*
 * Holds a serializable snapshot of a library's name, project name, archive file and local jar
 * files, read once from a HarmonyLibraryModel and returned unchanged by the getters.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.HarmonyLibraryModel;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

public class IdeHarmonyLibraryImpl implements HarmonyLibraryModel, Serializable {
    private static final long serialVersionUID = 3L;

    private final String name;

    private final String projectName;

    private final File harFile;

    private final Collection<File> localJars;

    /**
     * Empty name and project name, a null archive file and an immutable empty jar list.
     */
    public IdeHarmonyLibraryImpl() {
        this.name = "";
        this.projectName = "";
        this.harFile = null;
        this.localJars = Collections.emptyList();
    }

    public IdeHarmonyLibraryImpl(HarmonyLibraryModel harmonyLibraryModel) {
        this.name = harmonyLibraryModel.getName();
        this.projectName = harmonyLibraryModel.getProjectName();
        this.harFile = harmonyLibraryModel.getHarFile();
        // Stores the collection reference exactly as the model returned it, with no new collection
        // created around it.
        this.localJars = harmonyLibraryModel.getLocalJars();
    }

    @Override
    public File getHarFile() {
        return harFile;
    }

    @Override
    public Collection<File> getLocalJars() {
        return localJars;
    }

    public String getType() {
        return null;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public String getName() {
        return name;
    }
}
