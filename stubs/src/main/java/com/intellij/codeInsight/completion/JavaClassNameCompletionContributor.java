// Stand-in for the host's JavaClassNameCompletionContributor: hands every class of the project's Java files (walked,
// no index is built here) whose short name the prefix matcher accepts to the consumer, as a class item.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

public final class JavaClassNameCompletionContributor {
    private JavaClassNameCompletionContributor() {
    }

    /**
     * filterByScope is ignored, and the base directory is walked instead of the host's class
     * index.
     */
    public static void addAllClasses(@NotNull CompletionParameters parameters, boolean filterByScope,
        @NotNull PrefixMatcher matcher, @NotNull Consumer<? super LookupElement> consumer) {
        Project project = parameters.getPosition().getProject();
        VirtualFile base = project.getBaseDir();
        if (base == null) {
            return;
        }
        VfsUtilCore.visitChildrenRecursively(base, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (!file.isDirectory() && "java".equals(file.getExtension())) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                    if (psiFile instanceof PsiClassOwner) {
                        // Only top-level classes of the project's own .java files are found, not
                        // the nested or library classes the host also offers.
                        for (PsiClass psiClass : ((PsiClassOwner) psiFile).getClasses()) {
                            if (psiClass.getName() != null && matcher.prefixMatches(psiClass.getName())) {
                                consumer.consume(new JavaPsiClassReferenceElement(psiClass));
                            }
                        }
                    }
                }
                return true;
            }
        });
    }
}
