// Stand-in for the host's PsiShortNamesCache: the classes of a short name, found in the scope's Java files named after
// it (FilenameIndex; no index is built here, so only top-level classes of source files are found).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

public class PsiShortNamesCache {
    private final Project myProject;

    private PsiShortNamesCache(Project project) {
        myProject = project;
    }

    public static PsiShortNamesCache getInstance(Project project) {
        return new PsiShortNamesCache(project);
    }

    public PsiClass[] getClassesByName(String name, GlobalSearchScope scope) {
        List<PsiClass> classes = new ArrayList<>();
        for (VirtualFile file : FilenameIndex.getVirtualFilesByName(name + ".java", scope)) {
            PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
            if (psiFile instanceof PsiClassOwner) {
                for (PsiClass psiClass : ((PsiClassOwner) psiFile).getClasses()) {
                    if (name.equals(psiClass.getName())) {
                        classes.add(psiClass);
                    }
                }
            }
        }
        return classes.toArray(PsiClass.EMPTY_ARRAY);
    }
}
