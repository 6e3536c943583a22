package com.huawei.deveco.res.har;

import com.huawei.deveco.res.rrm.ResourceFolderRegistry;
import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.huawei.deveco.res.rrm.listener.ProjectRootListener;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The HAR libraries of a legacy project (project service): each library's resources by its package name, and the
 * package names of the libraries each module uses, read from the module's HAR libraries that the sync set up (named
 * {@code Gradle: NAME@har}, with the library's resources folder and config.json among their roots).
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
        readModuleLibs(module);
        List<HarResourceRepository> libs = new ArrayList<>();
        for (String packageName : myModuleLibs.getOrDefault(module, List.of())) {
            HarSourceResourceRepository lib = myLibs.get(packageName);
            if (lib != null) {
                libs.add(lib);
            }
        }
        return libs;
    }

    private void readModuleLibs(@NotNull Module module) {
        List<String> packageNames = new ArrayList<>();
        for (OrderEntry entry : ReadAction.compute(() -> ModuleRootManager.getInstance(module).getOrderEntries())) {
            Library library = entry instanceof LibraryOrderEntry ? ((LibraryOrderEntry) entry).getLibrary() : null;
            if (library == null || library.getName() == null || !library.getName().endsWith("@har")) {
                continue;
            }
            VirtualFile resources = null;
            VirtualFile config = null;
            for (VirtualFile root : library.getFiles(OrderRootType.CLASSES)) {
                resources = "resources".equals(root.getName()) ? root : resources;
                config = "config.json".equals(root.getName()) ? root : config;
            }
            VirtualFile configJson = config;
            PsiFile configFile = config == null ? null : ReadAction.compute(
                () -> PsiManager.getInstance(module.getProject()).findFile(configJson));
            String packageName = configFile == null ? "" : ReadAction.compute(() -> HosResourceUtil.getPackageFromConfig(configFile));
            if (resources != null && !packageName.isEmpty()) {
                VirtualFile folder = resources;
                myLibs.computeIfAbsent(packageName, name -> new HarSourceResourceRepository(name,
                    ResourceFolderRegistry.getInstance(module.getProject()).get(module, folder)));
                packageNames.add(packageName);
                ProjectRootListener.setProjectUseLibTrue();
            }
        }
        myModuleLibs.put(module, packageNames);
    }
}
