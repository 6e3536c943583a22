/*
 * Turns a matched JSON string literal into a chain of file references, one per path segment,
 * resolved from the directory that holds the JSON file. MyFileReferenceSet fixes that base
 * directory and creates each segment as a MyFileReference, which adds "./" to a new name when a
 * rename happens.
 */
package com.huawei.deveco.res.ohos.reference.module;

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

public class ModuleJsonReferenceProvider extends PsiReferenceProvider {
    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        // Anything that is not a string literal, or that FileExtensions.isInNodeOrOhModules
        // reports true for, gets no references.
        if (element instanceof JsonStringLiteral && !FileExtensions.isInNodeOrOhModules(element)) {
            final JsonStringLiteral literal = (JsonStringLiteral) element;
            final String elementText = literal.getText();
            final String strValue = StringUtil.unquoteString(elementText);
            // An empty value such as "" unquotes to an empty string, so no references are created.
            if (StringUtil.isEmpty(strValue)) {
                return PsiReference.EMPTY_ARRAY;
            }
            final FileReferenceSet referenceSet = new MyFileReferenceSet(strValue, literal, 0);
            return referenceSet.getAllReferences();
        }
        return PsiReference.EMPTY_ARRAY;
    }

    private static class MyFileReferenceSet extends FileReferenceSet {
        public MyFileReferenceSet(@NotNull final String str, @NotNull final PsiElement psiElement, final int startInElement) {
            // Adding 1 skips the opening quote, so ranges for "./a.ets" start at the dot inside
            // the literal's text rather than at the quote.
            super(str, psiElement, startInElement + 1, null, false, false);
        }

        @Override
        public @Nullable FileReference createFileReference(TextRange textRange, int index, String text) {
            return new MyFileReference(this, textRange, index, text);
        }

        /**
         * Relative paths resolve from the JSON file's own directory. If there is no containing
         * file or no parent, the default contexts of FileReferenceSet are used.
         */
        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            final PsiFile file = getContainingFile();
            if (file == null)
                return super.computeDefaultContexts();
            final PsiDirectory dir = file.getParent();
            return dir == null ? super.computeDefaultContexts() : Collections.singleton(dir);
        }
    }

    public static class MyFileReference extends FileReference {
        public MyFileReference(@NotNull final FileReferenceSet fileReferenceSet, final TextRange range, final int index, final String text) {
            super(fileReferenceSet, range, index, text);
        }

        @Override
        protected PsiElement rename(String newName) throws IncorrectOperationException {
            // Renaming the target to "b.ets" passes "./b.ets" to the base rename, so the edited
            // value keeps the "./" prefix.
            String ohosNewName = ModuleJsonConstants.RENAME_FLAG + newName;
            return super.rename(ohosNewName);
        }
    }
}
