/*
 * Stand-in for the host's NameAwareArrangementEntry: an arrangement entry that rules can match by what it gives here.
 */
package com.intellij.psi.codeStyle.arrangement;

public interface NameAwareArrangementEntry extends ArrangementEntry {
    String getName();
}
