/*
 * Stand-in for the host's ClassInheritorsSearch: the classes in a scope that inherit a class (directly, or through
 * others when deep). No inheritance index is built here: the PSI classes of the project's files in the scope are
 * walked and asked whether they inherit it.
 */
package com.intellij.psi.search.searches;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

public final class ClassInheritorsSearch {
    private ClassInheritorsSearch() {
    }

    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        // The classes are collected here, inside a read action, at the moment search is called. A
        // host query runs its search only when its results are iterated.
        return new CollectionQuery<>(ReadAction.compute(() -> find(aClass, scope, checkDeep)));
    }

    private static List<PsiClass> find(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        List<PsiClass> found = new ArrayList<>();
        Project project = aClass.getProject();
        VirtualFile base = project.getBaseDir();
        if (base == null) {
            return found;
        }
        PsiManager manager = PsiManager.getInstance(project);
        VfsUtilCore.visitChildrenRecursively(base, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(VirtualFile file) {
                PsiFile psiFile = file.isDirectory() || !scope.contains(file) ? null : manager.findFile(file);
                if (psiFile != null) {
                    psiFile.accept(new PsiRecursiveElementWalkingVisitor() {
                        @Override
                        public void visitElement(PsiElement element) {
                            if (element instanceof PsiClass && element != aClass
                                && ((PsiClass) element).isInheritor(aClass, checkDeep)) {
                                found.add((PsiClass) element);
                            }
                            super.visitElement(element);
                        }
                    });
                }
                return true;
            }
        });
        return found;
    }
}
