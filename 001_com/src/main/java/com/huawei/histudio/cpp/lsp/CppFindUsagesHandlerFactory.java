/*
 * Enables the custom find-usages handler for elements whose file extension is in
 * FileExtensions.NO_CCE_EXTENSIONS, and creates a new CppFindUsagesHandler for each request.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.constant.FileExtensions;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CppFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
    @Override
    public boolean canFindUsages(@NotNull PsiElement element) {
        // This default is kept when the element has no containing file or virtual file. A null
        // extension, from a name without one, makes the check false.
        String extension = "";
        if (element.getContainingFile() != null && element.getContainingFile().getVirtualFile() != null) {
            extension = element.getContainingFile().getVirtualFile().getExtension();
        }

        return extension != null && FileExtensions.NO_CCE_EXTENSIONS.contains(extension);
    }

    @Override
    public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
        return new CppFindUsagesHandler(element);
    }
}
