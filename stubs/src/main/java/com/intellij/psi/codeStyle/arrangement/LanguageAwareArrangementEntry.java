/*
 * Stand-in for the host's LanguageAwareArrangementEntry: an arrangement entry that rules can match by what it gives here.
 */
package com.intellij.psi.codeStyle.arrangement;

public interface LanguageAwareArrangementEntry extends ArrangementEntry {
    com.intellij.lang.Language getLanguage();
}
