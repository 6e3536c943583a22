/*
 * Stand-in for the IDE's project file index: a file belongs to the module whose content root is the nearest folder
 * above it (or the file itself), and is in the project's content then; there are no source roots, libraries or
 * excluded folders here.
 */
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;
import com.intellij.platform.workspace.jps.entities.LibraryEntity;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Every query about sources, libraries, exclusion, generated files or order entries answers false,
 * null or empty whatever the file, unlike the host's index, so callers see only module membership
 * and content.
 */
public class ProjectFileIndexImpl implements ProjectFileIndex {
    private final Project project;

    public ProjectFileIndexImpl(Project project) {
        this.project = project;
    }

    @Override
    public VirtualFile getContentRootForFile(VirtualFile file) {
        return getContentRootForFile(file, true);
    }

    @Override
    public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
        Module module = getModuleForFile(file);
        return module == null ? null : nearestRoot(module, file);
    }

    @Override
    public Module getModuleForFile(VirtualFile file) {
        return getModuleForFile(file, true);
    }

    /**
     * The honorExclusion flag is ignored here, unlike the host's index, since no folder is ever
     * excluded.
     */
    @Override
    public Module getModuleForFile(VirtualFile file, boolean honorExclusion) {
        Module found = null;
        VirtualFile foundRoot = null;
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            VirtualFile root = nearestRoot(module, file);
            if (root != null && (foundRoot == null || VfsUtilCore.isAncestor(foundRoot, root, true))) {
                found = module;
                foundRoot = root;
            }
        }
        return found;
    }

    private static VirtualFile nearestRoot(Module module, VirtualFile file) {
        VirtualFile nearest = null;
        for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
            if (VfsUtilCore.isAncestor(root, file, false) && (nearest == null || VfsUtilCore.isAncestor(nearest, root, true))) {
                nearest = root;
            }
        }
        return nearest;
    }

    @Override
    public boolean isInContent(VirtualFile file) {
        return getModuleForFile(file) != null;
    }

    /**
     * A library file outside every content root counts as outside the project here, unlike the
     * host's index.
     */
    @Override
    public boolean isInProject(VirtualFile file) {
        return isInContent(file);
    }

    @Override
    public boolean isInProjectOrExcluded(VirtualFile file) {
        return isInContent(file);
    }

    @Override
    public List<OrderEntry> getOrderEntriesForFile(VirtualFile file) {
        return Collections.emptyList();
    }

    @Override
    public VirtualFile getClassRootForFile(VirtualFile file) {
        return null;
    }

    @Override
    public VirtualFile getSourceRootForFile(VirtualFile file) {
        return null;
    }

    @Override
    public String getPackageNameByDirectory(VirtualFile dir) {
        return null;
    }

    @Override
    public boolean isLibraryClassFile(VirtualFile file) {
        return false;
    }

    @Override
    public boolean isInSource(VirtualFile file) {
        return false;
    }

    @Override
    public boolean isInLibraryClasses(VirtualFile file) {
        return false;
    }

    @Override
    public boolean isInLibrary(VirtualFile file) {
        return false;
    }

    @Override
    public boolean isInLibrarySource(VirtualFile file) {
        return false;
    }

    @Override
    public boolean isExcluded(VirtualFile file) {
        return false;
    }

    @Override
    public Collection<LibraryEntity> findContainingLibraries(VirtualFile file) {
        return Collections.emptyList();
    }

    @Override
    public boolean isUnderIgnored(VirtualFile file) {
        return false;
    }

    @Override
    public JpsModuleSourceRootType<?> getContainingSourceRootType(VirtualFile file) {
        return null;
    }

    @Override
    public boolean isInGeneratedSources(VirtualFile file) {
        return false;
    }

    @Override
    public String getUnloadedModuleNameForFile(VirtualFile file) {
        return null;
    }

    /**
     * Visits no file yet returns true, unlike the host's index, which hands each content file to
     * the processor.
     */
    @Override
    public boolean iterateContent(ContentIterator processor) {
        return true;
    }

    @Override
    public boolean iterateContent(ContentIterator processor, VirtualFileFilter filter) {
        return true;
    }

    @Override
    public boolean iterateContentUnderDirectory(VirtualFile dir, ContentIterator processor) {
        return true;
    }

    @Override
    public boolean iterateContentUnderDirectory(VirtualFile dir, ContentIterator processor, VirtualFileFilter filter) {
        return true;
    }

    @Override
    public boolean isInSourceContent(VirtualFile file) {
        return false;
    }

    @Override
    public boolean isInTestSourceContent(VirtualFile file) {
        return false;
    }

    @Override
    public boolean isUnderSourceRootOfType(VirtualFile file, Set<? extends JpsModuleSourceRootType<?>> rootTypes) {
        return false;
    }
}
