/*
 * Resolves build-profile string values as slash-separated file paths relative to the directory
 * holding the profile file, so navigation and rename reach the targets. getReferencesByElement
 * builds one reference set per non-empty unquoted literal. The set makes the containing directory
 * its only default context when that directory exists. It wraps each segment in a reference whose
 * rename writes a "./"-prefixed name and which offers no completion variants.
 */
package com.huawei.deveco.res.ohos.json.profile.rename;

import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildProfileSrcPathReferenceProvider extends PsiReferenceProvider {
    public @NotNull PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        if (element instanceof JsonStringLiteral) {
            JsonStringLiteral value = (JsonStringLiteral)element;
            if (FileExtensions.isInNodeOrOhModules(element)) {
                return PsiReference.EMPTY_ARRAY;
            } else {
                // Unquoting strips the JSON quotes; an empty path yields no references.
                String stringLiteralValue = StringUtil.unquoteString(value.getText());
                if (StringUtil.isEmpty(stringLiteralValue)) {
                    return PsiReference.EMPTY_ARRAY;
                } else {
                    // Offset 0 is raised to 1 in the constructor to step past the opening quote;
                    // matching is case-insensitive and no provider is passed.
                    MyFileReferenceSet referenceSet = new MyFileReferenceSet(stringLiteralValue, value, 0, false);
                    return referenceSet.getAllReferences();
                }
            }
        } else {
            return PsiReference.EMPTY_ARRAY;
        }
    }

    private static class MyFileReferenceSet extends FileReferenceSet {
        public MyFileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement, boolean caseSensitive) {
            super(str, element, startInElement + 1, null, caseSensitive, false);
        }

        @Nullable
        private PsiDirectory getCurrentModuleDir(@NotNull PsiFile containingFile) {
            // The profile's own directory serves as the base for the first segment.
            return containingFile.getParent();
        }

        @Override
        @Nullable
        public FileReference createFileReference(TextRange range, int index, String text) {
            // Every segment becomes a MyFileReference, so each one gets the prefixed rename below.
            return new MyFileReference(this, range, index, text);
        }

        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            PsiFile file = this.getContainingFile();
            if (file == null) {
                return super.computeDefaultContexts();
            } else {
                // A file with no parent directory gives null here, and the base class defaults are
                // used instead.
                PsiDirectory moduleDir = this.getCurrentModuleDir(file);
                Collection<PsiFileSystemItem> systemItemList;
                if (moduleDir == null) {
                    systemItemList = super.computeDefaultContexts();
                } else {
                    systemItemList = Collections.singleton(moduleDir);
                }

                return systemItemList;
            }
        }
    }

    private static class MyFileReference extends FileReference {
        public MyFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
            super(fileReferenceSet, range, index, text);
        }

        @Override
        protected PsiElement rename(String newName) throws IncorrectOperationException {
            // Renaming a segment to cpp hands ./cpp to the base rename, so the written path keeps
            // an explicit relative prefix.
            return super.rename("./" + newName);
        }

        /**
         * No completion variants are offered for these paths.
         */
        public Object @NotNull [] getVariants() {
            return new Object[0];
        }

        @Override
        public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
            return super.bindToElement(element, absolute);
        }
    }
}
