/*
 * Stand-in for the IDE's HighlightInfoHolder (absent from intellij-core): keeps the highlights a pass adds to a file,
 * those its filters accept.
 */
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps highlights in the order added, skipping null ones and any that a filter rejects for the
 * context file.
 */
public class HighlightInfoHolder {
    private final List<HighlightInfo> infos = new ArrayList<>();

    private final PsiFile contextFile;

    private final HighlightInfoFilter[] filters;

    public HighlightInfoHolder() {
        this(null);
    }

    public HighlightInfoHolder(PsiFile contextFile, HighlightInfoFilter... filters) {
        this.contextFile = contextFile;
        this.filters = filters;
    }

    public boolean add(HighlightInfo info) {
        return info != null && Arrays.stream(filters).allMatch(filter -> filter.accept(info, contextFile))
            && infos.add(info);
    }

    public List<HighlightInfo> getInfos() {
        return Collections.unmodifiableList(infos);
    }
}
