/*
 * Finds resources by delegating lookups to a LocalResourceRepository. The module constructor takes
 * the repository from ResourceRepositoryManager.getAppResources. The project constructor takes a
 * repository directly and leaves the module null. Two helpers run PSI queries inside read actions:
 * one finds the module that owns an element, the other finds the folder type of layout, graphic or
 * animation XML files. This manager returns no attribute definitions.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds resources of a module or project through its local resource repository.
 *
 */
public class LocalResourceManager extends ResourceManager
{
    /**
     * This is null when the project constructor is used, and isResourceDir passes it to
     * ResourceFolderManager.getInstance.
     */
    private final Module myModule;
    private final LocalResourceRepository myRepository;

    public LocalResourceManager(@NotNull Project project, LocalResourceRepository repository) {
        super(project);
        this.myModule = null;
        this.myRepository = repository;
    }

    public LocalResourceManager(@NotNull Module module) {
        super(module.getProject());
        this.myModule = module;
        this.myRepository = getResourceRepository(module);
    }

    /**
     * Returns the module to which the specified element belongs.
     */
    @Nullable
    public static Module getModuleByPsiElement(@NotNull final PsiElement psiElement) {
        // Finding the module reads PSI, so it runs in a read action, which lets it be called from
        // any thread.
        return ApplicationManager.getApplication().runReadAction((Computable<Module>)() -> ModuleUtilCore.findModuleForPsiElement(psiElement));
    }

    @NotNull
    @Override
    protected Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        // The leaf repositories are those of the wrapped repository.
        return myRepository.getLeafResourceRepositories();
    }

    @NotNull
    @Override
    protected List<HosResourceItem> getResources(@NotNull ResourceType resourceType, @NotNull String resourceName) {
        return myRepository.getResources(resourceType, resourceName);
    }

    @Override
    public boolean isResourceDir(@NotNull VirtualFile dir) {
        // A directory counts only if it is one of the module's main or test resource folders.
        return ResourceFolderManager.getInstance(myModule).getMainFolders().contains(dir)
            || ResourceFolderManager.getInstance(myModule).getTestFolders().contains(dir);
    }

    @Nullable
    @Override
    public AttributeDefinitions getAttributeDefinitions() {
        return null;
    }

    @NotNull
    private LocalResourceRepository getResourceRepository(Module module) {
        // The repository is fetched once, in the module constructor, and kept for the life of this
        // manager.
        return ResourceRepositoryManager.getAppResources(module);
    }

    public @Nullable ResourceFolderType getFileResourceFolderType(@NotNull PsiFile file) {
        // Reading the parent directory and checking the XML resource type both touch PSI, hence
        // the read action.
        return ApplicationManager.getApplication().runReadAction((Computable<ResourceFolderType>) () -> {
            PsiDirectory element = file.getParent();
            // A file with no parent directory has no folder type.
            if (element == null) {
                return null;
            }
            if (!(file instanceof XmlFile)) {
                return null;
            }

            XmlFile xmlFile = (XmlFile)file;

            // Only layout, graphic and animation XML files get a folder type, taken from the name
            // of the parent directory; any other file yields null.
            if (HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.LAYOUT) ||
                HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.GRAPHIC) ||
                HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.ANIMATION)) {
                return HosResFolderTypeUtil.getFolderType(element.getName());
            }
            return null;
        });
    }
}
