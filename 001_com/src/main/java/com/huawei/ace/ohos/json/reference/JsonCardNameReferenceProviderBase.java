/*
 * Supplies file references for JSON string literals. getReferencesByElement filters out literals
 * inside modules, literals in OHOS projects that are not in FA mode, and empty or ignored values,
 * then hands the unquoted text to getFileReferences. getFileReferences builds a
 * BaseFileReferenceSet, which turns each path segment into a BaseFileReference. Subclasses can
 * override getFileReferences to build a different set. On rename, a reference shortens path-like
 * names to their last segment, and binding to an hml file leaves the literal as it is.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.ace.psi.HmlFile;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides file references for the card name values in json config files.
 */
public class JsonCardNameReferenceProviderBase extends PsiReferenceProvider {
    /**
     * Config.json item that need to ignore
     */
    protected static final List<String> IGNORE_KEYS = Arrays.asList("jsComponentName", "srcPath", "name");

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element,
        @NotNull ProcessingContext processingContext) {
        // Only string literals outside modules are considered; every other element gets an empty
        // array.
        if (element instanceof JsonStringLiteral && !FileUtils.isInModules(element)) {
            // In an OHOS project, only elements in FA mode get references.
            if (ProjectUtils.isOhosProject(element.getProject()) && !JsonReferenceUtils.isFaMode(element)) {
                return PsiReference.EMPTY_ARRAY;
            }
            JsonStringLiteral jsonStringLiteral = (JsonStringLiteral) element;
            // getText includes the surrounding quotes, so the literal "pages/index" becomes the
            // value pages/index.
            String refText = StringUtil.unquoteString(jsonStringLiteral.getText());
            // The literal value itself is checked against IGNORE_KEYS, so a property key spelled
            // "name" or "srcPath" gets no references.
            if (StringUtil.isEmpty(refText) || IGNORE_KEYS.contains(refText)) {
                return PsiReference.EMPTY_ARRAY;
            }
            return getFileReferences(jsonStringLiteral, refText);
        }
        return PsiReference.EMPTY_ARRAY;
    }

    /**
     * Create file reference for api fun {@link #getReferencesByElement}
     *
     * @param jsonStringLiteral Json string literal
     * @param refText String represent of json string
     * @return file reference
     */
    protected FileReference[] getFileReferences(JsonStringLiteral jsonStringLiteral, String refText) {
        // Offset 0 is passed here because the set adds 1 itself. Matching is case-insensitive
        // because isCaseSensitive is false.
        return new BaseFileReferenceSet(refText, jsonStringLiteral, 0, null, false, false).getAllReferences();
    }

    /**
     * File reference set whose references are {@link BaseFileReference}.
     */
    protected static class BaseFileReferenceSet extends FileReferenceSet {
        public BaseFileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement,
            PsiReferenceProvider provider, boolean isCaseSensitive, boolean isAllowedForEndingSlash) {
            // Adding 1 moves every segment range past the opening quote, so the ranges line up
            // with the characters inside the literal.
            super(str, element, startInElement + 1, provider, isCaseSensitive, isAllowedForEndingSlash);
        }

        @Nullable
        @Override
        public FileReference createFileReference(TextRange range, int index, String text) {
            // Each segment becomes a BaseFileReference, so the rename and bind overrides below
            // apply to every segment.
            return new BaseFileReference(this, range, index, text);
        }
    }

    /**
     * File reference that keeps only the last path segment on rename and leaves hml files unbound.
     */
    protected static class BaseFileReference extends FileReference {
        public BaseFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index,
            String text) {
            super(fileReferenceSet, range, index, text);
        }

        @Override
        protected PsiElement rename(String newElementName) throws IncorrectOperationException {
            String tempElementName = newElementName;
            // This is a substring test, so any name containing "js" or "ets" is cut, for example
            // a/js/b/index becomes index. A name with no slash keeps its full text because
            // lastIndexOf returns -1.
            if (newElementName.contains("js") || newElementName.contains("ets")) {
                tempElementName = newElementName.substring(newElementName.lastIndexOf("/") + 1);
            }
            return super.rename(tempElementName);
        }

        @Override
        public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute)
            throws IncorrectOperationException {
            // Binding to an HmlFile returns that file and leaves the literal text unchanged.
            if (element instanceof HmlFile) {
                return element;
            }
            return super.bindToElement(element, absolute);
        }
    }
}
