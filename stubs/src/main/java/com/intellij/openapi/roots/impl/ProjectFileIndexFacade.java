/*
 * Stand-in for the IDE's FileIndexFacade of a project: as the core's mock (every file in the project's content and
 * sources), except that the files under the class roots of its modules' libraries and SDKs are library classes (so a
 * class file there gives the core's compiled class, not a binary file).
 */
package com.intellij.openapi.roots.impl;

import com.intellij.mock.MockFileIndexFacade;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.scopes.ModuleWithDependenciesScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class ProjectFileIndexFacade extends MockFileIndexFacade {
    public ProjectFileIndexFacade(Project project) {
        super(project);
    }

    @Override
    public boolean isInLibraryClasses(VirtualFile file) {
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
            List<VirtualFile> sources = List.of(ModuleRootManager.getInstance(module).getSourceRoots());
            for (VirtualFile root : new ModuleWithDependenciesScope(module, ModuleWithDependenciesScope.LIBRARIES).getRoots()) {
                if (root != null && !sources.contains(root) && VfsUtilCore.isAncestor(root, file, false)) {
                    return true;
                }
            }
        }
        return super.isInLibraryClasses(file);
    }
}
