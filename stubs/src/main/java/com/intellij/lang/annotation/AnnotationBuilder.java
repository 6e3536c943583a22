/*
 * Stand-in for the host's annotation builder (absent from intellij-core): collects range, attributes, gutter
 * icon and fixes, and hands the finished Annotation to its holder on create().
 */
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

public class AnnotationBuilder {
    private final HighlightSeverity severity;
    private final String message;
    private final TextRange defaultRange;
    private final Consumer<Annotation> sink;
    private final Annotation draft;
    private TextRange range;

    public AnnotationBuilder(HighlightSeverity severity, String message, TextRange defaultRange, Consumer<Annotation> sink) {
        this.severity = severity;
        this.message = message;
        this.defaultRange = defaultRange;
        this.sink = sink;
        this.draft = new Annotation(0, 0, severity, message, message);
    }

    public @NotNull AnnotationBuilder range(@NotNull TextRange textRange) {
        range = textRange;
        return this;
    }

    public @NotNull AnnotationBuilder range(@NotNull PsiElement element) {
        return range(element.getTextRange());
    }

    public @NotNull AnnotationBuilder range(@NotNull ASTNode node) {
        return range(node.getTextRange());
    }

    public @NotNull AnnotationBuilder textAttributes(@NotNull TextAttributesKey key) {
        draft.setTextAttributes(key);
        return this;
    }

    public @NotNull AnnotationBuilder gutterIconRenderer(@NotNull GutterIconRenderer renderer) {
        draft.setGutterIconRenderer(renderer);
        return this;
    }

    public @NotNull AnnotationBuilder tooltip(@NotNull String tooltip) {
        draft.setTooltip(tooltip);
        return this;
    }

    public @NotNull AnnotationBuilder withFix(@NotNull IntentionAction fix) {
        draft.registerFix(fix);
        return this;
    }

    public @NotNull FixBuilder newFix(@NotNull IntentionAction fix) {
        return new FixBuilder(fix);
    }

    public void create() {
        TextRange r = range != null ? range : defaultRange;
        Annotation annotation = new Annotation(r.getStartOffset(), r.getEndOffset(), severity, message, draft.getTooltip());
        annotation.setTextAttributes(draft.getTextAttributes());
        annotation.setGutterIconRenderer(draft.getGutterIconRenderer());
        annotation.getQuickFixes().addAll(draft.getQuickFixes());
        sink.accept(annotation);
    }

    /** Adds one fix to the annotation being built. */
    public class FixBuilder {
        private final IntentionAction fix;

        FixBuilder(IntentionAction fix) {
            this.fix = fix;
        }

        /**
         * The range is ignored in this stub, so the fix covers the whole annotation. The IDE's
         * FixBuilder instead applies the fix to the range given here.
         */
        public @NotNull FixBuilder range(@NotNull TextRange textRange) {
            return this;
        }

        public @NotNull AnnotationBuilder registerFix() {
            return withFix(fix);
        }
    }
}
