/*
 * Stand-in for the host's collector of a global inspection's problems (absent from intellij-core): the run's results
 * view takes the problems found. The start's collector prints them.
 */
package com.intellij.codeInspection;

public interface ProblemDescriptionsProcessor {
    void addProblemElement(CommonProblemDescriptor... descriptions);
}
