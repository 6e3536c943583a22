/*
 * Answers resource queries for one module by passing leaf-repository and item lookups to a single
 * LocalResourceRepository. That repository is either given directly or, for the module
 * constructor, taken from the module's app resources in ResourceRepositoryManager. isResourceDir
 * checks a directory against the module's main resource folders from ResourceFolderManager.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.base.LoadableResourceRepository;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resource manager for module.
 */
public class LocalResourceManager extends ResourceManager {
    private final ModuleModel myModule;

    private final LocalResourceRepository myRepository;

    public LocalResourceManager(@NotNull Project project, LocalResourceRepository repository) {
        super(project);
        // With this constructor myModule stays null, and isResourceDir then passes that null to
        // ResourceFolderManager.getInstance.
        myModule = null;
        myRepository = repository;
    }

    public LocalResourceManager(@NotNull ModuleModel module) {
        super(module.getProjectModel().getProject());
        myModule = module;
        myRepository = getResourceRepository(module);
    }

    @Override
    @NotNull
    protected Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        return myRepository.getLeafResourceRepositories();
    }

    @Override
    protected @NotNull List<HosResourceItem> getResources(@NotNull ResourceType resourceType,
                                                          @NotNull String resName) {
        return myRepository.getResources(resourceType, resName);
    }

    @Override
    public boolean isResourceDir(@NotNull VirtualFile dir) {
        // Only exact membership in the main folder collection counts, so a subdirectory of a main
        // resource folder is not matched.
        return ResourceFolderManager.getInstance(myModule).getMainFolders().contains(dir);
    }

    @NotNull
    private LocalResourceRepository getResourceRepository(ModuleModel module) {
        return ResourceRepositoryManager.getAppResources(module);
    }
}
