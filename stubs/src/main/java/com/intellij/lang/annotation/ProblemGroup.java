/*
 * Stand-in for the host's ProblemGroup (absent from intellij-core): the group a problem is shown under.
 */
package com.intellij.lang.annotation;

public interface ProblemGroup {
}
