// Stand-in for the host's LineMarkerProviders: the line marker providers registered for a language
// (codeInsight.lineMarkerProvider).
package com.intellij.codeInsight.daemon;

import com.intellij.lang.LanguageExtension;

public final class LineMarkerProviders extends LanguageExtension<LineMarkerProvider> {
    private static final LineMarkerProviders INSTANCE = new LineMarkerProviders();

    private LineMarkerProviders() {
        super("com.intellij.codeInsight.lineMarkerProvider");
    }

    public static LineMarkerProviders getInstance() {
        return INSTANCE;
    }
}
