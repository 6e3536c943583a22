/*
 * Stand-in for the host's ArrangementSectionRuleAwareSettings: marks what knows section rules (comments that start and
 * end a section of members).
 */
package com.intellij.psi.codeStyle.arrangement.std;

public interface ArrangementSectionRuleAwareSettings {
}
