/*
 * Stand-in for the IDE's PackageIndex of a project: the folders of a package under the project's class path (its
 * modules' source roots and the class roots of their libraries and SDKs, as its JavaFileManager has them), found by
 * the core's CorePackageIndex over those roots, taken anew whenever they change.
 */
package com.intellij.openapi.roots.impl;

import com.intellij.core.CorePackageIndex;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.impl.JavaFileManagerImpl;
import com.intellij.util.Query;

import java.util.List;

public class PackageIndexImpl extends CorePackageIndex {
    private final Project project;

    private List<VirtualFile> roots = List.of();

    private CorePackageIndex current;

    public PackageIndexImpl(Project project) {
        this.project = project;
    }

    private synchronized CorePackageIndex current() {
        List<VirtualFile> now = JavaFileManagerImpl.classPath(project);
        if (current == null || !roots.equals(now)) {
            roots = now;
            current = new CorePackageIndex();
            roots.forEach(current::addToClasspath);
        }
        return current;
    }

    @Override
    public VirtualFile[] getDirectoriesByPackageName(String packageName, boolean includeLibrarySources) {
        return current().getDirectoriesByPackageName(packageName, includeLibrarySources);
    }

    @Override
    public Query<VirtualFile> getDirsByPackageName(String packageName, boolean includeLibrarySources) {
        return current().getDirsByPackageName(packageName, includeLibrarySources);
    }

    @Override
    public String getPackageNameByDirectory(VirtualFile dir) {
        return current().getPackageNameByDirectory(dir);
    }
}
