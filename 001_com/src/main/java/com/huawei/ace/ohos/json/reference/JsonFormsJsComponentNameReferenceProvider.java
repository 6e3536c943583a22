/*
 * Turns a JSON string value into file references whose names resolve against the JS directory that
 * AceOhosJsonPathUtils finds for the containing file. getFileReferences builds a
 * ComponentNameReferenceSet over the value, and that set narrows its default contexts to that
 * directory, falling back to the base contexts when there is no containing file or no directory.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.ace.ohos.json.AceOhosJsonPathUtils;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * formsJsComponents名称（文件或文件夹）的Json引用提供者。
 *
 */
public class JsonFormsJsComponentNameReferenceProvider extends JsonCardNameReferenceProviderBase {

    @Override
    protected FileReference[] getFileReferences(JsonStringLiteral jsonStringLiteral, String strValue) {
        // Starts at offset 0 with no provider, case-insensitive matching and no trailing slash
        // allowed.
        return new ComponentNameReferenceSet(strValue, jsonStringLiteral, 0, null, false, false)
            .getAllReferences();
    }

    private static class ComponentNameReferenceSet extends JsonCardNameReferenceProviderBase.BaseFileReferenceSet {

        public ComponentNameReferenceSet(@NotNull String strValue, @NotNull PsiElement element, int startInElement,
                                         PsiReferenceProvider provider, boolean isCaseSensitive, boolean isAllowedForEndingSlash) {
            super(strValue, element, startInElement, provider, isCaseSensitive, isAllowedForEndingSlash);
        }

        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            PsiFile psiFile = getContainingFile();
            if (psiFile == null) {
                @NotNull Collection<PsiFileSystemItem> defaultContexts = super.computeDefaultContexts();
                return defaultContexts;
            }

            PsiDirectory targetDir = AceOhosJsonPathUtils.getInstance().getJsPsiDirectory(psiFile);
            // A single directory as the only default context means names are looked up there
            // alone.
            @NotNull Collection<PsiFileSystemItem> defaultContexts = targetDir == null ? super.computeDefaultContexts()
                    : Collections.singleton(targetDir);
            return defaultContexts;
        }
    }
}
