/*
 * Stand-in for the host's annotation sink (absent from intellij-core); AnnotationHolderImpl keeps what is created.
 */
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

public interface AnnotationHolder {
    @NotNull AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message);

    @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity);
}
