/*
 * A serializable snapshot of a module's dependencies, split into Harmony, Java and module
 * libraries. IdeModelUtil.copyList converts each list element by element into its IDE
 * implementation type, and the no-arg constructor gives three empty lists.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model.impl;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeDependencies;
import com.huawei.deveco.hos.harmony.project.gradle.model.util.IdeModelUtil;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyLibraryModel;
import com.huawei.ohos.zbuild.model.JavaLibraryModel;
import com.huawei.ohos.zbuild.model.ModuleLibraryModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

/**
 * IDE IdeDependenciesImpl
 */
public class IdeDependenciesImpl implements IdeDependencies, Serializable {
    private static final long serialVersionUID = 3L;

    /**
     * The declared element types are the zbuild model interfaces, while the constructor fills them
     * with the IDE implementation types.
     */
    private final Collection<HarmonyLibraryModel> harmonyLibraries;
    private final Collection<JavaLibraryModel> javaLibraries;
    private final Collection<ModuleLibraryModel> moduleLibraries;

    public IdeDependenciesImpl() {
        // Collections.emptyList is immutable, so adding to a default instance's lists throws
        // UnsupportedOperationException.
        this.harmonyLibraries = Collections.emptyList();
        this.javaLibraries = Collections.emptyList();
        this.moduleLibraries = Collections.emptyList();
    }

    public IdeDependenciesImpl(DependenciesModel dependencies) {
        // Each element goes through the constructor of IdeHarmonyLibraryImpl, IdeJavaLibraryImpl
        // or IdeModuleLibraryImpl that takes the source element.
        this.harmonyLibraries = IdeModelUtil.copyList(dependencies.getHarmonyLibraries(), IdeHarmonyLibraryImpl::new);
        this.javaLibraries = IdeModelUtil.copyList(dependencies.getJavaLibraries(), IdeJavaLibraryImpl::new);
        this.moduleLibraries = IdeModelUtil.copyList(dependencies.getModuleLibraries(), IdeModuleLibraryImpl::new);
    }

    @Override
    public Collection<HarmonyLibraryModel> getHarmonyLibraries() {
        // Returns the stored collection directly, so callers see the same instance on every call.
        return harmonyLibraries;
    }

    @Override
    public Collection<JavaLibraryModel> getJavaLibraries() {
        return javaLibraries;
    }

    @Override
    public Collection<ModuleLibraryModel> getModuleLibraries() {
        return moduleLibraries;
    }
}
