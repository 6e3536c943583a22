/*
 * Stand-in for the IDE's HighlightInfo: one highlight of an editor's document (its range, severity and
 * description), as an annotation gives it or a highlighting pass builds it.
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;

public class HighlightInfo {
    public final int startOffset;

    public final int endOffset;

    private final HighlightSeverity severity;

    private final String description;

    /** The fixes registered on the highlight (QuickFixAction). */
    private final java.util.List<com.intellij.codeInsight.intention.IntentionAction> quickFixes =
        new java.util.ArrayList<>();

    private HighlightInfo(int startOffset, int endOffset, HighlightSeverity severity, String description) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.severity = severity;
        this.description = description;
    }

    /** The annotation's highlight, with the fixes registered on it. */
    public static HighlightInfo fromAnnotation(Annotation annotation) {
        HighlightInfo info = new HighlightInfo(annotation.getStartOffset(), annotation.getEndOffset(),
            annotation.getSeverity(), annotation.getMessage());
        if (annotation.getQuickFixes() != null) {
            info.quickFixes.addAll(annotation.getQuickFixes());
        }
        return info;
    }

    public static Builder newHighlightInfo(HighlightInfoType type) {
        return new Builder(type);
    }

    /** Builds a highlight of a type: its description and range. */
    public static final class Builder {
        private final HighlightInfoType type;

        private String description;

        private int startOffset;

        private int endOffset;

        private Builder(HighlightInfoType type) {
            this.type = type;
        }

        public Builder descriptionAndTooltip(String text) {
            description = text;
            return this;
        }

        public Builder range(int start, int end) {
            startOffset = start;
            endOffset = end;
            return this;
        }

        public Builder range(com.intellij.openapi.util.TextRange range) {
            startOffset = range.getStartOffset();
            endOffset = range.getEndOffset();
            return this;
        }

        /** The highlight is drawn at the end of its line; its range stays as it is here. */
        public Builder endOfLine() {
            return this;
        }

        public Builder range(com.intellij.psi.PsiElement element) {
            com.intellij.openapi.util.TextRange range = element.getTextRange();
            startOffset = range.getStartOffset();
            endOffset = range.getEndOffset();
            return this;
        }

        public HighlightInfo create() {
            return new HighlightInfo(startOffset, endOffset, type.getSeverity(), description);
        }
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public HighlightSeverity getSeverity() {
        return severity;
    }

    /** The short name of the inspection that made this highlight: none here, as no inspection pass makes them. */
    public String getInspectionToolId() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public java.util.List<com.intellij.codeInsight.intention.IntentionAction> getQuickFixes() {
        return quickFixes;
    }
}
