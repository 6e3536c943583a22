package com.huawei.deveco.res.har;

import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The HAR libraries of a legacy project (project service): each library's resources by its package name, and the
 * package names of the libraries each module uses. No code of the plug-in reads a module's HAR dependencies into it
 * yet, so it stays empty and modules see no library resources.
 */
public final class LibraryManager {
    private final Map<String, HarSourceResourceRepository> myLibs = new ConcurrentHashMap<>();

    private final Map<Module, List<String>> myModuleLibs = new ConcurrentHashMap<>();

    @NotNull
    public static LibraryManager getInstance(@NotNull Project project) {
        return project.getService(LibraryManager.class);
    }

    /**
     * The libraries of the project by package name.
     *
     * @return the libraries
     */
    @NotNull
    public Map<String, HarSourceResourceRepository> getAllLib() {
        return myLibs;
    }

    /**
     * The package names of the libraries each module uses.
     *
     * @return the names by module
     */
    @NotNull
    public Map<Module, List<String>> getModuleLibCache() {
        return myModuleLibs;
    }

    /**
     * The libraries a module uses.
     *
     * @param module the module
     * @return their repositories
     */
    @NotNull
    public List<HarResourceRepository> getModuleLibs(@NotNull Module module) {
        List<HarResourceRepository> libs = new ArrayList<>();
        for (String packageName : myModuleLibs.getOrDefault(module, List.of())) {
            HarSourceResourceRepository lib = myLibs.get(packageName);
            if (lib != null) {
                libs.add(lib);
            }
        }
        return libs;
    }
}
