package com.huawei.deveco.hos.testframework.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The files under a set of root folders (a module's test sources of one kind, say).
 */
public class HosFileRootSearchScope extends GlobalSearchScope {
    private final Set<File> roots;

    public HosFileRootSearchScope(Project project, Set<File> roots) {
        super(project);
        this.roots = roots;
    }

    /**
     * Whether the file is one of the roots or under one.
     *
     * @param file file
     * @return true when it is
     */
    public boolean accept(File file) {
        return roots.stream().anyMatch(root -> FileUtil.isAncestor(root, file, false));
    }

    /**
     * The roots of both scopes.
     *
     * @param other other scope
     * @return the scope of both
     */
    public HosFileRootSearchScope merge(HosFileRootSearchScope other) {
        Set<File> all = new HashSet<>(roots);
        all.addAll(other.roots);
        return new HosFileRootSearchScope(getProject(), all);
    }

    /**
     * The roots of this scope that the other does not have.
     *
     * @param other other scope
     * @return the scope without them
     */
    public HosFileRootSearchScope subtract(HosFileRootSearchScope other) {
        Set<File> rest = new HashSet<>(roots);
        rest.removeAll(other.roots);
        return new HosFileRootSearchScope(getProject(), rest);
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        return accept(new File(file.getPath()));
    }

    @Override
    public boolean isSearchInModuleContent(@NotNull Module module) {
        return true;
    }

    @Override
    public boolean isSearchInLibraries() {
        return false;
    }
}
