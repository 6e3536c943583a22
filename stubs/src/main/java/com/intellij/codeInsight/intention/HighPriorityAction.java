/*
 * Stand-in for the IDE's HighPriorityAction: marks a quick fix to be listed first.
 */
package com.intellij.codeInsight.intention;

public interface HighPriorityAction {
}
