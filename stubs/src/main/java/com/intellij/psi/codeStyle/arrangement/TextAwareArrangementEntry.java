/*
 * Stand-in for the host's TextAwareArrangementEntry: an arrangement entry that rules can match by what it gives here.
 */
package com.intellij.psi.codeStyle.arrangement;

public interface TextAwareArrangementEntry extends ArrangementEntry {
    String getText();
}
