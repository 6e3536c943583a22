// Stand-in for the host's ImportsHighlightUtil: the key under which a file keeps the imports its template wrote
// (the unused-import check leaves them).
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.util.Key;

import java.util.Set;

public final class ImportsHighlightUtil {
    public static final Key<Set<String>> IMPORTS_FROM_TEMPLATE = Key.create("IMPORTS_FROM_TEMPLATE");

    private ImportsHighlightUtil() {
    }
}
