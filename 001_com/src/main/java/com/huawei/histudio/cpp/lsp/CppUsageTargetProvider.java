/*
 * Supplies find-usages targets for C and C++ elements, but only in files whose extension is in
 * FileExtensions.NO_CCE_EXTENSIONS. The editor variant uses the leaf element under the caret,
 * while the element variant uses the element it is given. Both variants wrap the element in a
 * PsiElement2UsageTargetAdapter. For any other file, or when no element is found, they return an
 * empty array rather than null.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.constant.FileExtensions;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageTargetProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description:this class provides findUsage for Cpp elements
 */
public class CppUsageTargetProvider implements UsageTargetProvider {
    @Override
    public UsageTarget @Nullable [] getTargets(@NotNull Editor editor, @NotNull PsiFile file) {
        if (!canTarget(file)) {
            return UsageTarget.EMPTY_ARRAY;
        }
        // findElementAt yields the smallest leaf at the caret offset and can return null, for
        // example at the very end of the file.
        PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
        if (element != null) {
            return new UsageTarget[] {new PsiElement2UsageTargetAdapter(element, false)};
        }
        return UsageTarget.EMPTY_ARRAY;
    }

    @Override
    public UsageTarget @Nullable [] getTargets(@NotNull PsiElement psiElement) {
        // The null check comes first because canTarget requires a non-null file.
        if (psiElement.getContainingFile() != null && canTarget(psiElement.getContainingFile())) {
            return new UsageTarget[] {new PsiElement2UsageTargetAdapter(psiElement, false)};
        }
        return UsageTarget.EMPTY_ARRAY;
    }

    private boolean canTarget(@NotNull PsiFile file) {
        String fileType = "";
        if (file.getVirtualFile() != null) {
            fileType = file.getVirtualFile().getExtension();
        }
        // getExtension returns null for a name without a dot, so that case is rejected before the
        // set lookup.
        return fileType != null && FileExtensions.NO_CCE_EXTENSIONS.contains(fileType);
    }
}
