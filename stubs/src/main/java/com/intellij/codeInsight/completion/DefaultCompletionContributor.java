/*
 * Stand-in for the host's default completion contributor: a contributor like any other here (the host adds no
 * variants of its own).
 */
package com.intellij.codeInsight.completion;

public class DefaultCompletionContributor extends CompletionContributor {
}
