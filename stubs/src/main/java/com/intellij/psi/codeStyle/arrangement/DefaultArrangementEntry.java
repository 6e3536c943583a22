/*
 * Stand-in for the host's DefaultArrangementEntry: an entry over a range of the file, with its children (added in
 * order) and dependencies.
 */
package com.intellij.psi.codeStyle.arrangement;

import java.util.ArrayList;
import java.util.List;

public class DefaultArrangementEntry implements ArrangementEntry {
    private final List<ArrangementEntry> children = new ArrayList<>();
    private final ArrangementEntry parent;
    private final int startOffset;
    private final int endOffset;
    private final boolean canBeMatched;
    private List<ArrangementEntry> dependencies;

    public DefaultArrangementEntry(ArrangementEntry parent, int startOffset, int endOffset, boolean canBeMatched) {
        this.parent = parent;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.canBeMatched = canBeMatched;
    }

    @Override
    public ArrangementEntry getParent() {
        return parent;
    }

    @Override
    public List<? extends ArrangementEntry> getChildren() {
        return children;
    }

    public <T extends ArrangementEntry> void addChild(T entry) {
        children.add(entry);
    }

    @Override
    public List<? extends ArrangementEntry> getDependencies() {
        return dependencies;
    }

    public void addDependency(ArrangementEntry dependency) {
        if (dependencies == null) {
            dependencies = new ArrayList<>();
        }
        dependencies.add(dependency);
    }

    @Override
    public int getStartOffset() {
        return startOffset;
    }

    @Override
    public int getEndOffset() {
        return endOffset;
    }

    @Override
    public boolean canBeMatched() {
        return canBeMatched;
    }
}
