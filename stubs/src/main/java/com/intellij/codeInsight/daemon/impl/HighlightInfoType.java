/*
 * Stand-in for the IDE's HighlightInfoType (absent from intellij-core): the kind of a highlight, by its severity.
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

public interface HighlightInfoType {
    HighlightInfoType ERROR = () -> HighlightSeverity.ERROR;

    HighlightInfoType WARNING = () -> HighlightSeverity.WARNING;

    HighlightInfoType WEAK_WARNING = () -> HighlightSeverity.WEAK_WARNING;

    HighlightInfoType INFORMATION = () -> HighlightSeverity.INFORMATION;

    HighlightInfoType UNUSED_SYMBOL = () -> HighlightSeverity.WARNING;

    HighlightSeverity getSeverity();
}
