// Stand-in for the host's GeneratedSourcesFilter: an extension that tells generated files apart and maps their elements
// back to the elements they came from (by default, none).
package com.intellij.openapi.roots;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

public abstract class GeneratedSourcesFilter {
    public static final ExtensionPointName<GeneratedSourcesFilter> EP_NAME =
            ExtensionPointName.create("com.intellij.generatedSourcesFilter");

    public abstract boolean isGeneratedSource(@NotNull VirtualFile file, @NotNull Project project);

    @NotNull
    public List<? extends PsiElement> getOriginalElements(@NotNull PsiElement element) {
        return Collections.emptyList();
    }
}
