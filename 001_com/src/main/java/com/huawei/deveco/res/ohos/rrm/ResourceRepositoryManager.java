package com.huawei.deveco.res.ohos.rrm;

import com.google.common.collect.ImmutableList;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the resource repositories of a module: its own resource folders (module resources), those together with the
 * HAR modules it depends on and the AppScope (app resources), and its ohosTest folders (test app resources). They are
 * made on first request, kept per module, and updated when the module's resource folders change.
 */
public final class ResourceRepositoryManager {
    private static final Map<ModuleModel, ResourceRepositoryManager> MANAGERS = new ConcurrentHashMap<>();

    private final ModuleModel myModule;

    private LocalResourceRepository myModuleResources;

    private LocalResourceRepository myTestResources;

    private ProjectResourceRepository myAppResources;

    private OhosTestAppResourceRepository myTestAppResources;

    private ResourceRepositoryManager(@NotNull ModuleModel module) {
        myModule = module;
        Project project = module.getProjectModel().getProject();
        Disposer.register(project, () -> MANAGERS.remove(module, this));
        project.getMessageBus().connect(project).subscribe(ResourceFolderManager.TOPIC,
            new ResourceFolderManager.ResourceFolderListener() {
                @Override
                public void mainResourceFoldersChanged(ModuleModel changed, List<VirtualFile> folders) {
                    onFoldersChanged(changed);
                }

                @Override
                public void testResourceFoldersChanged(ModuleModel changed, List<VirtualFile> folders) {
                    onFoldersChanged(changed);
                }
            });
    }

    @NotNull
    public static ResourceRepositoryManager getInstance(@NotNull ModuleModel module) {
        return MANAGERS.computeIfAbsent(module, ResourceRepositoryManager::new);
    }

    /**
     * The resources a module sees: its own, the HAR modules it depends on and the AppScope.
     *
     * @param module the module
     * @return the repository
     */
    @NotNull
    public static LocalResourceRepository getAppResources(@NotNull ModuleModel module) {
        return getInstance(module).getAppResources();
    }

    /**
     * The resources a module sees, or those its ohosTest sources see.
     *
     * @param module the module
     * @param isOhosTest whether the ohosTest resources are asked for
     * @return the repository
     */
    @NotNull
    public static LocalResourceRepository getAppResources(@NotNull ModuleModel module, boolean isOhosTest) {
        return isOhosTest ? getInstance(module).getTestAppResources() : getInstance(module).getAppResources();
    }

    /**
     * The resources of the module's own resource folders.
     *
     * @param module the module
     * @return the repository
     */
    @NotNull
    public static LocalResourceRepository getModuleResources(@NotNull ModuleModel module) {
        return getInstance(module).getModuleResources();
    }

    @NotNull
    private synchronized LocalResourceRepository getModuleResources() {
        if (myModuleResources == null) {
            myModuleResources = createFolderResources(ResourceFolderManager.getInstance(myModule).getMainFolders());
        }
        return myModuleResources;
    }

    @NotNull
    private synchronized LocalResourceRepository getAppResources() {
        if (myAppResources == null) {
            myAppResources = ProjectResourceRepository.create(myModule);
        }
        return myAppResources;
    }

    @NotNull
    private synchronized LocalResourceRepository getTestAppResources() {
        if (myTestAppResources == null) {
            myTestResources = createFolderResources(ResourceFolderManager.getInstance(myModule).getOhosTestFolders());
            myTestAppResources = OhosTestAppResourceRepository.create(myModule, myTestResources);
        }
        return myTestAppResources;
    }

    /**
     * One repository over the given resource folders, each folder's repository kept by the registry.
     */
    @NotNull
    private LocalResourceRepository createFolderResources(@NotNull List<VirtualFile> folders) {
        ResourceFolderRegistry registry = ResourceFolderRegistry.getInstance(myModule.getProjectModel().getProject());
        List<LocalResourceRepository> repositories = new ArrayList<>();
        for (VirtualFile folder : folders) {
            repositories.add(registry.get(myModule, folder));
        }
        if (repositories.size() == 1) {
            return repositories.get(0);
        }
        MultiResourceRepository folderResources = new MultiResourceRepository() {
        };
        folderResources.setChildren(repositories, ImmutableList.of(), ImmutableList.of());
        return folderResources;
    }

    private synchronized void onFoldersChanged(@NotNull ModuleModel changed) {
        if (!myModule.equals(changed)) {
            return;
        }
        myModuleResources = null;
        if (myTestAppResources != null) {
            myTestResources = createFolderResources(ResourceFolderManager.getInstance(myModule).getOhosTestFolders());
            myTestAppResources.setChildren(ImmutableList.of(myTestResources), ImmutableList.of(), ImmutableList.of());
        }
        if (myAppResources != null) {
            myAppResources.updateRoots(myModule);
        }
    }
}
