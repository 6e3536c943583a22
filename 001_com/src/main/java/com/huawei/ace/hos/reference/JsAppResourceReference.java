/*
 * Reference from a JS string literal to an app resource, whose rename rewrites only the referenced
 * part of the literal. For JavaScriptStringLiteral elements handleElementRename uses
 * MyManipulator, which rebuilds the quoted text around the new name, parses it in an in-memory
 * JavaScript file and swaps the literal for the result. Other elements fall back to the base class
 * rename.
 */
package com.huawei.ace.hos.reference;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.huawei.deveco.res.reference.base.HosResourceReferenceBase;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resource reference to an app resource used from a JS string literal.
 */
public class JsAppResourceReference extends HosResourceReferenceBase {
    /**
     * Constructor
     *
     * @param element       the associated PSI element
     * @param range         the text range within the element which is considered to be the reference
     * @param resourceValue resource value ref
     * @param module        the current used module
     */
    public JsAppResourceReference(@Nullable PsiElement element, @Nullable TextRange range,
        @NotNull ResourceValueRef resourceValue, @NotNull Module module) {
        super(element, range, resourceValue, module);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        if (myElement instanceof JavaScriptStringLiteral) {
            final MyManipulator manipulator = new MyManipulator();
            return manipulator.handleContentChange(myElement, getRangeInElement(), newElementName);
        }
        return super.handleElementRename(newElementName);
    }

    /**
     * Manipulator to handle PSI element change.
     */
    private static class MyManipulator extends AbstractElementManipulator<PsiElement> {
        @Nullable
        @Override
        public PsiElement handleContentChange(@NotNull PsiElement element, @NotNull TextRange range,
            String newContent) throws IncorrectOperationException {
            String originalContent = element.getText();
            // The manipulator's default range covers the whole element text, quotes included.
            final TextRange contentRange = getRangeInElement(element);

            // The +1 and -1 offsets skip the quote at each end. The text between each quote and
            // the renamed range is kept, and the result is always wrapped in double quotes. For
            // the 16-character literal "app.string.old" with range 12..15, this gives
            // "app.string." plus the new name plus an empty tail.
            final String replacement = StringUtils.substring(originalContent, contentRange.getStartOffset() + 1,
                range.getStartOffset()) + newContent + StringUtils.substring(originalContent, range.getEndOffset(),
                contentRange.getEndOffset() - 1);

            JavaScriptFile dummyFile =
                ObjectUtils.tryCast(createDummyFile("\"" + replacement + "\"", element), JavaScriptFile.class);

            // Returns null when the parsed text is not a JavaScriptFile or has no first child.
            // Otherwise the first child replaces the element, and the inserted element is
            // returned.
            return Optional.ofNullable(dummyFile)
                .map(PsiFileImpl::getFirstChild)
                .map(element::replace)
                .orElse(null);
        }

        /**
         * Parses the text as a JavaScript file in the element's project, only to obtain a fresh
         * PSI node.
         */
        private PsiFile createDummyFile(String replacement, PsiElement element) {
            return PsiFileFactory.getInstance(element.getProject())
                .createFileFromText(JavaScriptLanguage.INSTANCE, replacement);
        }
    }
}
