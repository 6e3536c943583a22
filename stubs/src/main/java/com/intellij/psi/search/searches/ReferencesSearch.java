/*
 * Stand-in for the host's ReferencesSearch: the references to an element in a scope. No word index is built
 * here: the files of the project in the scope whose text holds the element's name are walked, and each reference
 * that resolves to the element is kept.
 */
package com.intellij.psi.search.searches;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

public final class ReferencesSearch {
    private ReferencesSearch() {
    }

    public static Query<PsiReference> search(PsiElement element, SearchScope scope) {
        // References are collected at once, inside a read action, when search is called. The
        // host's query runs only when its results are iterated.
        return new CollectionQuery<>(ReadAction.compute(() -> find(element, scope)));
    }

    /** The same; the host has no access scopes to ignore. */
    public static Query<PsiReference> search(PsiElement element, SearchScope scope, boolean ignoreAccessScope) {
        return search(element, scope);
    }

    public static Query<PsiReference> search(PsiElement element) {
        return search(element, GlobalSearchScope.projectScope(element.getProject()));
    }

    private static List<PsiReference> find(PsiElement element, SearchScope scope) {
        List<PsiReference> found = new ArrayList<>();
        Project project = element.getProject();
        VirtualFile base = project.getBaseDir();
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
        if (base == null || name == null || name.isEmpty()) {
            return found;
        }
        PsiManager manager = PsiManager.getInstance(project);
        VfsUtilCore.visitChildrenRecursively(base, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(VirtualFile file) {
                PsiFile psiFile = file.isDirectory() || !scope.contains(file) ? null : manager.findFile(file);
                if (psiFile != null && psiFile.getText().contains(name)) {
                    psiFile.accept(new PsiRecursiveElementWalkingVisitor() {
                        @Override
                        public void visitElement(PsiElement child) {
                            for (PsiReference reference : child.getReferences()) {
                                if (reference.isReferenceTo(element)) {
                                    found.add(reference);
                                }
                            }
                            super.visitElement(child);
                        }
                    });
                }
                return true;
            }
        });
        return found;
    }
}
