/*
 * Holds a serializable snapshot of a module library's type, name, project name and variant name.
 * These four strings are copied from a ModuleLibraryModel at construction and returned unchanged
 * by the getters.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.ModuleLibraryModel;

import java.io.Serializable;

public class IdeModuleLibraryImpl implements ModuleLibraryModel, Serializable {
    private static final long serialVersionUID = 3L;

    private final String type;

    private final String name;

    private final String projectName;

    private final String variantName;

    public IdeModuleLibraryImpl(ModuleLibraryModel modelLibraryModel) {
        this.type = modelLibraryModel.getType();
        this.name = modelLibraryModel.getName();
        this.projectName = modelLibraryModel.getProjectName();
        this.variantName = modelLibraryModel.getVariantName();
    }

    /**
     * Package-private default whose four strings are all empty rather than null.
     */
    IdeModuleLibraryImpl() {
        this.type = "";
        this.name = "";
        this.projectName = "";
        this.variantName = "";
    }

    @Override
    public String getVariantName() {
        return this.variantName;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getProjectName() {
        return this.projectName;
    }
}
