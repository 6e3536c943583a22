/*
 * Stand-in for the IDE's HighlightInfoHolder (absent from intellij-core): keeps the highlights a pass adds.
 */
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HighlightInfoHolder {
    private final List<HighlightInfo> infos = new ArrayList<>();

    public boolean add(HighlightInfo info) {
        return info != null && infos.add(info);
    }

    public List<HighlightInfo> getInfos() {
        return Collections.unmodifiableList(infos);
    }
}
