// Stand-in for the host's PsiShortNamesCache: the classes of a short name, found in the scope's Java source and class
// files named after it (FilenameIndex; no index is built here, so only top-level classes are found), and those the
// caches registered on java.shortNamesCache give. Subclasses (those caches) give no methods or fields unless they say.
package com.intellij.psi.search;

import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.List;

public class PsiShortNamesCache {
    private static final ProjectExtensionPointName<PsiShortNamesCache> EP_NAME =
        new ProjectExtensionPointName<>("com.intellij.java.shortNamesCache");

    private final Project myProject;

    protected PsiShortNamesCache() {
        myProject = null;
    }

    private PsiShortNamesCache(Project project) {
        myProject = project;
    }

    /**
     * A new cache is made on each call here, while the host hands back its single project service.
     */
    public static PsiShortNamesCache getInstance(Project project) {
        return new PsiShortNamesCache(project);
    }

    public PsiClass[] getClassesByName(String name, GlobalSearchScope scope) {
        List<PsiClass> classes = new ArrayList<>();
        List<VirtualFile> files = new ArrayList<>(FilenameIndex.getVirtualFilesByName(name + ".java", scope));
        files.addAll(FilenameIndex.getVirtualFilesByName(name + ".class", scope));
        for (VirtualFile file : files) {
            PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
            if (psiFile instanceof PsiClassOwner) {
                for (PsiClass psiClass : ((PsiClassOwner) psiFile).getClasses()) {
                    if (name.equals(psiClass.getName())) {
                        classes.add(psiClass);
                    }
                }
            }
        }
        if (myProject.getExtensionArea().hasExtensionPoint(EP_NAME.getName())) {
            for (PsiShortNamesCache cache : EP_NAME.getExtensions(myProject)) {
                classes.addAll(List.of(cache.getClassesByName(name, scope)));
            }
        }
        return classes.toArray(PsiClass.EMPTY_ARRAY);
    }

    public String[] getAllClassNames() {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }

    /**
     * No methods or fields are found here. This method, the field and all-names methods below give
     * empty arrays, ignoring maxCount, and processMethodsWithName returns true without calling its
     * processor. The host's cache returns the project's matching members.
     */
    public PsiMethod[] getMethodsByName(String name, GlobalSearchScope scope) {
        return PsiMethod.EMPTY_ARRAY;
    }

    public PsiMethod[] getMethodsByNameIfNotMoreThan(String name, GlobalSearchScope scope, int maxCount) {
        return PsiMethod.EMPTY_ARRAY;
    }

    public PsiField[] getFieldsByNameIfNotMoreThan(String name, GlobalSearchScope scope, int maxCount) {
        return PsiField.EMPTY_ARRAY;
    }

    public boolean processMethodsWithName(String name, GlobalSearchScope scope, Processor<? super PsiMethod> processor) {
        return true;
    }

    public String[] getAllMethodNames() {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }

    public PsiField[] getFieldsByName(String name, GlobalSearchScope scope) {
        return PsiField.EMPTY_ARRAY;
    }

    public String[] getAllFieldNames() {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }
}
