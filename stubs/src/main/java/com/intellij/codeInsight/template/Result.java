/*
 * Stand-in for the host's template Result: the value a template variable takes.
 */
package com.intellij.codeInsight.template;

public interface Result {
}
