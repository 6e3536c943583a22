/*
 * Stand-in for the host's annotation (absent from intellij-core): a range with severity, message, text
 * attributes, gutter icon and fixes.
 */
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.GutterIconRenderer;

import java.util.ArrayList;
import java.util.List;

public final class Annotation {
    private final int startOffset;
    private final int endOffset;
    private final HighlightSeverity severity;
    private final String message;
    private String tooltip;
    private TextAttributesKey textAttributes;
    private GutterIconRenderer gutterIconRenderer;
    private final List<IntentionAction> quickFixes = new ArrayList<>();

    public Annotation(int startOffset, int endOffset, HighlightSeverity severity, String message, String tooltip) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.severity = severity;
        this.message = message;
        this.tooltip = tooltip;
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

    public String getMessage() {
        return message;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public TextAttributesKey getTextAttributes() {
        return textAttributes;
    }

    public void setTextAttributes(TextAttributesKey key) {
        textAttributes = key;
    }

    public GutterIconRenderer getGutterIconRenderer() {
        return gutterIconRenderer;
    }

    public void setGutterIconRenderer(GutterIconRenderer renderer) {
        gutterIconRenderer = renderer;
    }

    /**
     * Unlike the IDE's Annotation, whose getQuickFixes gives fix infos and is null until a fix is
     * registered, this stub gives the plain actions in a list that is never null.
     */
    public List<IntentionAction> getQuickFixes() {
        return quickFixes;
    }

    public void registerFix(IntentionAction fix) {
        quickFixes.add(fix);
    }
}
