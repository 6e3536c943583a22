/*
 * Supplies file references for JSON string values of the form "file:<path>", so the path after the
 * prefix can be navigated and renamed like a file path. getReferencesByElement gives nothing for
 * non-string elements, for literals that FileExtensions.isInNodeOrOhModules accepts, and for
 * values without the prefix. Otherwise it builds a MyFileReferenceSet over the rest of the value.
 * That set resolves segments from the directory holding the JSON file and makes MyFileReference
 * objects, which offer no completion variants and add "./" to rename targets.
 */
package com.huawei.deveco.res.ohos.pm;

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

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 版本依赖
 */
public class PackageJsonDependenciesPathReferenceProvider extends PsiReferenceProvider {

    /**
     * Marks a local path dependency; its length is also the offset of the path inside the unquoted
     * value.
     */
    private static final String FILE_COLON = "file:";

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (FileExtensions.isInNodeOrOhModules(element)) {
            return PsiReference.EMPTY_ARRAY;
        }
        JsonStringLiteral literal = (JsonStringLiteral) element;
        // The raw text still has its quotes, so "\"file:../lib\"" unquotes to "file:../lib" before
        // the prefix test.
        String path = StringUtil.unquoteString(literal.getText());
        if (StringUtil.isEmpty(path) || !path.startsWith(FILE_COLON)) {
            return PsiReference.EMPTY_ARRAY;
        }
        // 去掉“file:”前缀
        path = StringUtils.substring(path, FILE_COLON.length());
        PsiElement stringLiteral = literal;
        // startInElement is 5, the prefix length; the set adds 1 for the opening quote, so in
        // "\"file:../lib\"" the path starts at offset 6 of the literal text. Matching is
        // case-insensitive.
        MyFileReferenceSet referenceSet = new MyFileReferenceSet(path, stringLiteral, FILE_COLON.length(), false);
        return referenceSet.getAllReferences();
    }

    /**
     * Per-segment reference whose completion list is empty and whose renames keep a relative "./"
     * form.
     */
    private static class MyFileReference extends FileReference {
        public MyFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
            super(fileReferenceSet, range, index, text);
        }

        @NotNull
        @Override
        public Object[] getVariants() {
            // An empty array means code completion gets no suggestions from this reference.
            return new Object[0];
        }

        @Override
        protected PsiElement rename(String newElementName) throws IncorrectOperationException {
            // The new name is passed through getName first, so the written path stays explicitly
            // relative.
            return super.rename(getName(newElementName));
        }

        /**
         * Null or names already starting with "." pass unchanged, so "../x" or ".hidden" stay as
         * they are; "lib" becomes "./lib".
         */
        private String getName(String newElementName) {
            if (newElementName == null || newElementName.startsWith(".")) {
                return newElementName;
            }
            return  "./" + newElementName;
        }

        @Override
        public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
            return super.bindToElement(element, absolute);
        }
    }

    private static class MyFileReferenceSet extends FileReferenceSet {
        public MyFileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement, boolean caseSensitive) {
            // 跳过开头的引号
            super(str, element, startInElement + 1, null, caseSensitive, false);
        }

        /**
         * Relative paths resolve from the folder of the JSON file. The parent context is used only
         * when both a containing file and its parent directory exist; otherwise the default
         * contexts apply.
         */
        @NotNull
        @Override
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            PsiFile psiFile = getContainingFile();
            if (psiFile == null) {
                return super.computeDefaultContexts();
            }
            PsiDirectory currentParent = getCurrentParentDir(psiFile);
            return currentParent == null ? super.computeDefaultContexts() : Collections.singleton(currentParent);
        }

        @Nullable
        private PsiDirectory getCurrentParentDir(@NotNull PsiFile containingFile) {
            return containingFile.getParent();
        }

        /**
         * Called for each path segment, so every segment gets the custom variant and rename
         * behaviour.
         */
        @Nullable
        @Override
        public FileReference createFileReference(TextRange range, int index, String text) {
            return new MyFileReference(this, range, index, text);
        }
    }
}
