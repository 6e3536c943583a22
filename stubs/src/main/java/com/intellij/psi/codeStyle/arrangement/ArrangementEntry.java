/*
 * Stand-in for the host's arrangement entry: a piece of a file (a class, a member, a section) that a rearranger found,
 * with the entry it is in, the entries in it, and the entries it must follow.
 */
package com.intellij.psi.codeStyle.arrangement;

import java.util.List;

public interface ArrangementEntry {
    ArrangementEntry getParent();

    List<? extends ArrangementEntry> getChildren();

    List<? extends ArrangementEntry> getDependencies();

    int getStartOffset();

    int getEndOffset();

    boolean canBeMatched();
}
