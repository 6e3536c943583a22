package com.huawei.deveco.res.rrm;

import com.google.common.collect.ImmutableList;
import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.utils.HosModuleUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the resource repositories of a legacy module: its own resource folders (module resources), those together
 * with the modules it depends on (project resources), with the HAR libraries too (app resources), and its ohosTest
 * resources with the module resources of its dependencies (test app resources). They are made on first request and
 * kept with the module; {@link #updateRootsAndLibraries} makes them again when the module's roots change.
 */
public final class ResourceRepositoryManager {
    private static final Key<ResourceRepositoryManager> KEY = Key.create(ResourceRepositoryManager.class.getName());

    @NotNull
    private final Module myModule;

    private LocalResourceRepository myModuleResources;

    private LocalResourceRepository myProjectResources;

    private AppResourceRepository myAppResources;

    private TestAppResourceRepository myTestAppResources;

    private ResourceRepositoryManager(@NotNull Module module) {
        myModule = module;
    }

    @NotNull
    public static synchronized ResourceRepositoryManager getInstance(@NotNull Module module) {
        ResourceRepositoryManager manager = module.getUserData(KEY);
        if (manager == null) {
            manager = new ResourceRepositoryManager(module);
            module.putUserData(KEY, manager);
        }
        return manager;
    }

    /**
     * The resources of the module's own resource folders.
     *
     * @param module the module
     * @return the repository
     */
    @NotNull
    public static LocalResourceRepository getModuleResources(@NotNull Module module) {
        return getInstance(module).getModuleResources();
    }

    /**
     * The resources of the module and of the modules it depends on.
     *
     * @param module the module
     * @return the repository
     */
    @NotNull
    public static LocalResourceRepository getProjectResources(@NotNull Module module) {
        return getInstance(module).getProjectResources();
    }

    /**
     * The resources the module sees: its project resources and the HAR libraries it uses.
     *
     * @param module the module
     * @return the repository
     */
    @NotNull
    public static LocalResourceRepository getAppResources(@NotNull Module module) {
        return getInstance(module).getAppResources();
    }

    /**
     * The resources the module's ohosTest sources see.
     *
     * @param module the module
     * @return the repository
     */
    @NotNull
    public static LocalResourceRepository getTestAppResources(@NotNull Module module) {
        return getInstance(module).getTestAppResources();
    }

    @NotNull
    private synchronized LocalResourceRepository getModuleResources() {
        if (myModuleResources == null) {
            myModuleResources = createFolderResources(ResourceFolderManager.getInstance(myModule).getMainFolders());
        }
        return myModuleResources;
    }

    @NotNull
    private synchronized LocalResourceRepository getProjectResources() {
        if (myProjectResources == null) {
            List<LocalResourceRepository> repositories = new ArrayList<>();
            repositories.add(getModuleResources());
            for (Module dependency : HosModuleUtil.getModuleList(myModule)) {
                repositories.add(getModuleResources(dependency));
            }
            myProjectResources = combine(repositories);
        }
        return myProjectResources;
    }

    @NotNull
    private synchronized LocalResourceRepository getAppResources() {
        if (myAppResources == null) {
            myAppResources = AppResourceRepository.create(myModule,
                ImmutableList.copyOf(LibraryManager.getInstance(myModule.getProject()).getModuleLibs(myModule)));
        }
        return myAppResources;
    }

    @NotNull
    private synchronized LocalResourceRepository getTestAppResources() {
        if (myTestAppResources == null) {
            myTestAppResources = TestAppResourceRepository.create(myModule,
                createFolderResources(ResourceFolderManager.getInstance(myModule).getTestFolders()));
        }
        return myTestAppResources;
    }

    /**
     * The module's roots or dependencies changed: its repositories are made again when next asked for, and the app
     * resources already given take the new ones.
     *
     * @param module the module
     */
    public synchronized void updateRootsAndLibraries(@NotNull Module module) {
        myModuleResources = null;
        myProjectResources = null;
        myTestAppResources = null;
        if (myAppResources != null) {
            myAppResources.updateRoots(LibraryManager.getInstance(module.getProject()).getModuleLibs(module), module);
        }
    }

    /**
     * One repository over the given resource folders, each folder's repository kept by the registry.
     */
    @NotNull
    private LocalResourceRepository createFolderResources(@NotNull List<VirtualFile> folders) {
        ResourceFolderRegistry registry = ResourceFolderRegistry.getInstance(myModule.getProject());
        List<LocalResourceRepository> repositories = new ArrayList<>();
        for (VirtualFile folder : folders) {
            repositories.add(registry.get(myModule, folder));
        }
        return combine(repositories);
    }

    @NotNull
    private static LocalResourceRepository combine(@NotNull List<LocalResourceRepository> repositories) {
        if (repositories.size() == 1) {
            return repositories.get(0);
        }
        MultiResourceRepository combined = new MultiResourceRepository() {
        };
        combined.setChildren(repositories, ImmutableList.of(), ImmutableList.of());
        return combined;
    }
}
