// Stand-in for the host's search scope of a module, as its options ask: the files under the module's source roots
// (its test roots too with TESTS; its content roots instead with CONTENT), those of the modules it depends on
// (MODULES, through their dependencies in turn) and the class roots of their libraries and SDKs (LIBRARIES), with the
// module it was made for.
package com.intellij.openapi.module.impl.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ModuleWithDependenciesScope extends GlobalSearchScope {
    public static final int COMPILE_ONLY = 0x01;
    public static final int LIBRARIES = 0x02;
    public static final int MODULES = 0x04;
    public static final int TESTS = 0x08;
    public static final int CONTENT = 0x20;

    private final Module myModule;
    private final int myOptions;

    public ModuleWithDependenciesScope(@NotNull Module module, int options) {
        super(module.getProject());
        myModule = module;
        myOptions = options;
    }

    @NotNull
    public Module getModule() {
        return myModule;
    }

    private boolean hasOption(int option) {
        return (myOptions & option) != 0;
    }

    /** The module and, with MODULES, those it depends on. */
    private Set<Module> modules() {
        Set<Module> modules = new LinkedHashSet<>();
        List<Module> toVisit = new ArrayList<>(List.of(myModule));
        while (!toVisit.isEmpty()) {
            Module module = toVisit.remove(0);
            if (modules.add(module) && hasOption(MODULES)) {
                toVisit.addAll(List.of(ModuleRootManager.getInstance(module).getDependencies(hasOption(TESTS))));
            }
        }
        return modules;
    }

    /** The roots whose files the scope holds. */
    public List<VirtualFile> getRoots() {
        List<VirtualFile> roots = new ArrayList<>();
        for (Module module : modules()) {
            ModuleRootManager manager = ModuleRootManager.getInstance(module);
            roots.addAll(List.of(hasOption(CONTENT) ? manager.getContentRoots() : manager.getSourceRoots(hasOption(TESTS))));
            if (hasOption(LIBRARIES)) {
                for (OrderEntry entry : manager.getOrderEntries()) {
                    if (entry instanceof LibraryOrderEntry) {
                        roots.addAll(List.of(((LibraryOrderEntry) entry).getRootFiles(OrderRootType.CLASSES)));
                    }
                }
                Sdk sdk = manager.getSdk() != null ? manager.getSdk()
                    : ProjectRootManager.getInstance(module.getProject()).getProjectSdk();
                if (sdk != null) {
                    roots.addAll(List.of(sdk.getSdkModificator().getRoots(OrderRootType.CLASSES)));
                }
            }
        }
        return roots;
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        for (VirtualFile root : getRoots()) {
            if (root != null && VfsUtilCore.isAncestor(root, file, false)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSearchInModuleContent(@NotNull Module aModule) {
        return modules().contains(aModule);
    }

    @Override
    public boolean isSearchInLibraries() {
        return hasOption(LIBRARIES);
    }
}
