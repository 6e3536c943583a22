/*
 * Stand-in for the IDE's JavaFileManager of a project: the classes and packages under its modules' source roots and
 * the class roots of their SDKs (or the project's) and libraries, found by the core's CoreJavaFileManager over those
 * roots, taken anew whenever they change (as a sync sets them).
 */
package com.intellij.psi.impl.file.impl;

import com.intellij.core.CoreJavaFileManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.scopes.ModuleWithDependenciesScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JavaFileManagerImpl extends CoreJavaFileManager {
    private final Project project;

    private List<VirtualFile> roots = List.of();

    private CoreJavaFileManager current;

    public JavaFileManagerImpl(Project project) {
        super(PsiManager.getInstance(project));
        this.project = project;
    }

    /** The project's class path: its modules' source roots and the class roots of their libraries and SDKs. */
    public static List<VirtualFile> classPath(Project project) {
        Set<VirtualFile> roots = new LinkedHashSet<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            roots.addAll(new ModuleWithDependenciesScope(module,
                ModuleWithDependenciesScope.LIBRARIES | ModuleWithDependenciesScope.TESTS).getRoots());
        }
        roots.removeIf(root -> root == null || !root.isValid() || !root.isDirectory());
        return new ArrayList<>(roots);
    }

    /** The core's manager over the project's roots as they are now. */
    private synchronized CoreJavaFileManager current() {
        List<VirtualFile> now = classPath(project);
        if (current == null || !roots.equals(now)) {
            roots = now;
            current = new CoreJavaFileManager(PsiManager.getInstance(project));
            roots.forEach(current::addToClasspath);
        }
        return current;
    }

    @Override
    public PsiPackage findPackage(String packageName) {
        return current().findPackage(packageName);
    }

    @Override
    public PsiPackage getPackage(PsiDirectory dir) {
        return current().getPackage(dir);
    }

    @Override
    public PsiClass findClass(String qName, GlobalSearchScope scope) {
        return current().findClass(qName, scope);
    }

    @Override
    public PsiClass[] findClasses(String qName, GlobalSearchScope scope) {
        return current().findClasses(qName, scope);
    }
}
