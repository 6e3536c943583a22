// Stand-in for the host's search scope of a module and what it depends on: the files under the module's content
// roots (modules here have no dependencies), with the module it was made for.
package com.intellij.openapi.module.impl.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public class ModuleWithDependenciesScope extends GlobalSearchScope {
    private final Module myModule;

    public ModuleWithDependenciesScope(@NotNull Module module) {
        super(module.getProject());
        myModule = module;
    }

    @NotNull
    public Module getModule() {
        return myModule;
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        for (VirtualFile root : ModuleRootManager.getInstance(myModule).getContentRoots()) {
            if (VfsUtilCore.isAncestor(root, file, false)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSearchInModuleContent(@NotNull Module aModule) {
        return aModule == myModule;
    }

    @Override
    public boolean isSearchInLibraries() {
        return false;
    }
}
