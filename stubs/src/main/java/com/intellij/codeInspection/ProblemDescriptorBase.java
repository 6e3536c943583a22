/*
 * Stand-in for the host's problem descriptor implementation (absent from intellij-core).
 */
package com.intellij.codeInspection;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class ProblemDescriptorBase implements ProblemDescriptor {
    private final PsiElement startElement;
    private final PsiElement endElement;
    private final String description;
    private final ProblemHighlightType highlightType;
    private final TextRange rangeInElement;
    private final LocalQuickFix[] fixes;
    private final boolean afterEndOfLine;

    public ProblemDescriptorBase(@NotNull PsiElement startElement, @NotNull PsiElement endElement, @NotNull String description,
            LocalQuickFix[] fixes, @NotNull ProblemHighlightType highlightType, boolean afterEndOfLine, TextRange rangeInElement) {
        this.startElement = startElement;
        this.endElement = endElement;
        this.description = description;
        this.fixes = fixes == null ? new LocalQuickFix[0] : fixes;
        this.highlightType = highlightType;
        this.afterEndOfLine = afterEndOfLine;
        this.rangeInElement = rangeInElement;
    }

    @Override
    public PsiElement getPsiElement() {
        // Always the start element here; IntelliJ returns the common parent of start and end when
        // they differ.
        return startElement;
    }

    @Override
    public PsiElement getStartElement() {
        return startElement;
    }

    @Override
    public PsiElement getEndElement() {
        return endElement;
    }

    @Override
    public TextRange getTextRangeInElement() {
        return rangeInElement;
    }

    @Override
    public int getLineNumber() {
        PsiFile file = startElement.getContainingFile();
        Document document = file == null ? null : PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        if (document == null) {
            return 0;
        }
        int offset = startElement.getTextRange().getStartOffset() + (rangeInElement == null ? 0 : rangeInElement.getStartOffset());
        return document.getLineNumber(offset);
    }

    @Override
    public @NotNull String getDescriptionTemplate() {
        return description;
    }

    @Override
    public @NotNull ProblemHighlightType getHighlightType() {
        return highlightType;
    }

    @Override
    public LocalQuickFix[] getFixes() {
        return fixes;
    }

    @Override
    public boolean isAfterEndOfLine() {
        return afterEndOfLine;
    }

    @Override
    public String toString() {
        return description;
    }
}
