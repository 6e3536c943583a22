/*
 * Builds a combined repository for a module's tests. It takes the module resources of each module
 * returned by HosModuleUtil.getModuleList, adds the given test resources after them, and adds
 * every library held by the project's LibraryManager.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.har.HarSourceResourceRepository;
import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.utils.HosModuleUtil;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Combines the test resources of a module with the resources of its dependency modules and libraries.
 */
public class TestAppResourceRepository extends MultiResourceRepository {
    protected TestAppResourceRepository(@NotNull Module module,
                                        @NotNull List<LocalResourceRepository> localResources,
                                        @NotNull Collection<HarSourceResourceRepository> libraryResources) {
        super();
        // Local and library repositories become the children, and the third child list is passed
        // empty.
        setChildren(localResources, libraryResources, Collections.emptyList());
    }

    static TestAppResourceRepository create(@NotNull Module module,
                                            LocalResourceRepository moduleTestResources) {
        Set<Module> dfsDependencyModules = HosModuleUtil.getModuleList(module);
        List<LocalResourceRepository> moduleTestResourceList = new ArrayList<>();
        // Each listed module contributes its main module resources, fetched through
        // ResourceRepositoryManager.
        for (Module dependencyModule : dfsDependencyModules) {
            moduleTestResourceList.add(ResourceRepositoryManager.getModuleResources(dependencyModule));
        }
        // The module's own test resources are appended last, after all the dependency module
        // entries.
        moduleTestResourceList.add(moduleTestResources);
        // Libraries come from the project-wide LibraryManager map, and all of its values are
        // passed on, not a per-module selection.
        Collection<HarSourceResourceRepository> libraryResources = LibraryManager
                .getInstance(module.getProject())
                .getAllLib()
                .values();
        return new TestAppResourceRepository(module, moduleTestResourceList, libraryResources);
    }
}
