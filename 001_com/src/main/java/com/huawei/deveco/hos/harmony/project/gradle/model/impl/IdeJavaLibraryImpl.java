/*
 * Holds a serializable snapshot of a Java library: its type, name, project name, jar file and
 * dependency list. All of it is read once from a JavaLibraryModel and returned unchanged by the
 * getters. Both constructors are package-private.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.JavaLibraryModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@link JavaLibraryModel}
 */
public class IdeJavaLibraryImpl implements JavaLibraryModel, Serializable {
    private static final long serialVersionUID = 3L;

    private final String type;

    private final String name;

    private final String projectName;

    private final File jarFile;

    private final List<JavaLibraryModel> dependencies;

    /**
     * Empty strings, a null jar file and an immutable empty dependency list.
     */
    IdeJavaLibraryImpl() {
        this.type = "";
        this.name = "";
        this.projectName = "";
        this.jarFile = null;
        this.dependencies = Collections.emptyList();
    }

    IdeJavaLibraryImpl(JavaLibraryModel javaLibraryModel) {
        this.type = javaLibraryModel.getType();
        this.name = javaLibraryModel.getName();
        this.projectName = javaLibraryModel.getProjectName();
        this.jarFile = javaLibraryModel.getJarFile();
        // Copies the dependencies into a new ArrayList, so later changes to the model's list do
        // not show here; the element objects themselves are shared, not wrapped.
        this.dependencies = new ArrayList<>(javaLibraryModel.getDependencies());
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public File getJarFile() {
        return this.jarFile;
    }

    @Override
    public String getProjectName() {
        return this.projectName;
    }

    @Override
    public List<? extends JavaLibraryModel> getDependencies() {
        return this.dependencies;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
